package com.jalbezo.kuyoubuluo.ui.task

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.adapter.HourAdapter
import com.jalbezo.kuyoubuluo.ui.bean.HourBean
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils

/**
 * Lets the user pick any set of hours from 01 to 24 in a 5-column grid. It takes the current picks
 * as the comma-separated "work_hour" extra and returns the new picks as the "hour" extra with
 * result code 300.
 */
class HourActivity :BaseKActivity(),View.OnClickListener{
    override fun layoutId(): Int {
        return R.layout.activity_hour
    }
    var hour = ""
    var work_hour = ""
    var hourAdapter : HourAdapter?= null
    var hourData = ArrayList<HourBean>()
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择时间"
        work_hour = intent.getStringExtra("work_hour") ?: ""

        findViewById<RecyclerView>(R.id.rev_hour).layoutManager = GridLayoutManager(mContext,5)
        hourAdapter = HourAdapter()
        findViewById<RecyclerView>(R.id.rev_hour).adapter = hourAdapter
        // Each tap flips one hour's selection; the whole grid is redrawn after every tap.
        hourAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (hourData[position].is_add){
                hourData[position].is_add = false
            } else {
                hourData[position].is_add = true
            }
            hourAdapter!!.notifyDataSetChanged()
        }
        // Labels are two-digit strings, and the list runs to "24" with no "00". Incoming hours
        // must match these labels exactly.
        var hour = HourBean("01")
        var hour1 = HourBean("02")
        var hour2 = HourBean("03")
        var hour3 = HourBean("04")
        var hour4 = HourBean("05")
        var hour5 = HourBean("06")
        var hour6 = HourBean("07")
        var hour7 = HourBean("08")
        var hour8 = HourBean("09")
        var hour9 = HourBean("10")
        var hour10 = HourBean("11")
        var hour11 = HourBean("12")
        var hour12 = HourBean("13")
        var hour13 = HourBean("14")
        var hour14 = HourBean("15")
        var hour15 = HourBean("16")
        var hour16 = HourBean("17")
        var hour17 = HourBean("18")
        var hour18 = HourBean("19")
        var hour19 = HourBean("20")
        var hour20 = HourBean("21")
        var hour21 = HourBean("22")
        var hour22 = HourBean("23")
        var hour23 = HourBean("24")

        hourData.add(hour)
        hourData.add(hour1)
        hourData.add(hour2)
        hourData.add(hour3)
        hourData.add(hour4)
        hourData.add(hour5)
        hourData.add(hour6)
        hourData.add(hour7)
        hourData.add(hour8)
        hourData.add(hour9)
        hourData.add(hour10)
        hourData.add(hour11)
        hourData.add(hour12)
        hourData.add(hour13)
        hourData.add(hour14)
        hourData.add(hour15)
        hourData.add(hour16)
        hourData.add(hour17)
        hourData.add(hour18)
        hourData.add(hour19)
        hourData.add(hour20)
        hourData.add(hour21)
        hourData.add(hour22)
        hourData.add(hour23)
        // Mark the hours passed in as a comma-separated list as selected
        if (!StringUtils.isEmpty(work_hour)){
            // The extra is read again here. The isEmpty check above means it is present.
            work_hour = intent.getStringExtra("work_hour")!!
            var hours = work_hour.split(",")
            for (index in hours.indices){
                for (index2 in hourData.indices){
                    // Plain string equality, so "1" or " 02" selects nothing. Unknown values are
                    // ignored and duplicates just select the same hour again.
                    if (hours[index] == hourData[index2].text){
                        hourData[index2].is_add = true
                    }
                }
            }
        }
        hourAdapter!!.setNewData(hourData)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_determine).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.image_back -> {
                finish()
            }
            R.id.tv_determine ->{
                hour = ""
                // The output follows grid order, not tap order: picking 13 then 02 gives "02,13,".
                for (item in hourData){
                    if (item.is_add){
                        hour += item.text + ","
                    }
                }
                // An empty string means nothing was picked. The screen stays open.
                if (StringUtils.isEmpty(hour)){
                    ToastUtils.showShort("请选择时间")
                    return
                }
                // Drops the trailing comma, so "02,13," becomes "02,13".
                hour = hour.substring(0,hour.length - 1)
                var intent = Intent()
                intent.putExtra("hour",hour)
                // Callers must check for code 300, not RESULT_OK.
                setResult(300,intent)
                finish()
            }
        }
    }
}
