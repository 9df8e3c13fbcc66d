/*
 * Lets the user pick any number of hours from a five-column grid of 24 entries and returns the
 * picks to the caller. initView builds the list, preselects hours named in the comma-separated
 * work_hour extra, then hands the list to the adapter. Taps flip each entry's is_add flag in
 * place. Confirming joins the selected texts and finishes with result code 300 and the string
 * under the hour extra.
 */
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

class HourActivity :BaseKActivity(),View.OnClickListener{
    override fun layoutId(): Int {
        return R.layout.activity_hour
    }
    /**
     * Reset on each confirm, so repeated presses never append to an earlier result.
     */
    var hour = ""
    var work_hour = ""
    var hourAdapter : HourAdapter?= null
    /**
     * The adapter draws from this list, so flipping is_add here changes the grid once it is
     * notified.
     */
    var hourData = ArrayList<HourBean>()
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择时间"
        work_hour = intent.getStringExtra("work_hour") ?: ""

        findViewById<RecyclerView>(R.id.rev_hour).layoutManager = GridLayoutManager(mContext,5)
        hourAdapter = HourAdapter()
        findViewById<RecyclerView>(R.id.rev_hour).adapter = hourAdapter
        // Only the tapped entry flips; others keep their state.
        hourAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (hourData[position].is_add){
                hourData[position].is_add = false
            } else {
                hourData[position].is_add = true
            }
            hourAdapter!!.notifyDataSetChanged()
        }
        // Texts are zero-padded strings from 01 to 24, and preselection matches exact text, so an
        // extra of 1,7 marks nothing while 01,07 marks two cells.
        hourData.add(HourBean("01"))
        hourData.add(HourBean("02"))
        hourData.add(HourBean("03"))
        hourData.add(HourBean("04"))
        hourData.add(HourBean("05"))
        hourData.add(HourBean("06"))
        hourData.add(HourBean("07"))
        hourData.add(HourBean("08"))
        hourData.add(HourBean("09"))
        hourData.add(HourBean("10"))
        hourData.add(HourBean("11"))
        hourData.add(HourBean("12"))
        hourData.add(HourBean("13"))
        hourData.add(HourBean("14"))
        hourData.add(HourBean("15"))
        hourData.add(HourBean("16"))
        hourData.add(HourBean("17"))
        hourData.add(HourBean("18"))
        hourData.add(HourBean("19"))
        hourData.add(HourBean("20"))
        hourData.add(HourBean("21"))
        hourData.add(HourBean("22"))
        hourData.add(HourBean("23"))
        hourData.add(HourBean("24"))
        // Mark the hours passed in as a comma-separated list as selected
        if (!StringUtils.isEmpty(work_hour)){
            work_hour = intent.getStringExtra("work_hour")!!
            // Unmatched values are ignored and duplicates set the same flag again, so 08,09,08
            // selects 08 and 09.
            var hours = work_hour.split(",")
            for (index in hours.indices){
                for (index2 in hourData.indices){
                    if (hours[index] == hourData[index2].text){
                        hourData[index2].is_add = true
                    }
                }
            }
        }
        // Set after preselection so the first draw already shows those hours.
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
                // Walks in grid order, so the result is sorted by hour whatever the tap order:
                // tapping 03 then 01 gives 01,03.
                for (item in hourData){
                    if (item.is_add){
                        hour += item.text + ","
                    }
                }
                // With nothing selected the string stays empty, so a toast is shown and the screen
                // stays open.
                if (StringUtils.isEmpty(hour)){
                    ToastUtils.showShort("请选择时间")
                    return
                }
                // Drops the trailing comma the loop leaves, turning 01,03, into 01,03.
                hour = hour.substring(0,hour.length - 1)
                var intent = Intent()
                intent.putExtra("hour",hour)
                setResult(300,intent)
                finish()
            }
        }
    }
}
