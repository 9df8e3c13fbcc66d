/*
 * Lets the user pick several dates on a month calendar, first jumping to any dates passed in the
 * comma-separated "work_date" extra. Each multiple-selection change rebuilds totalDate from the
 * full checked list, and the confirm button returns it under "date" with result code 200, refusing
 * an empty choice.
 */
package com.jalbezo.kuyoubuluo.ui.task

import android.content.Intent
import android.view.View
import com.necer.enumeration.CheckModel
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_date.*

class DateActivity : BaseKActivity(), View.OnClickListener {
    var totalDate = ""
    var work_date = ""
    override fun initView() {
        tv_title.text = "选择日期"
        // The !! throws if the caller omits the "work_date" extra, while an empty string just
        // skips the jump loop.
        work_date = intent.getStringExtra("work_date")!!
        monthCalendar.checkMode = CheckModel.MULTIPLE
        if (!StringUtils.isEmpty(work_date)) {
            val dates=work_date.split(',')
            for (date in dates){
                // Each jump is queued on the calendar view rather than run immediately, and
                // entries are trimmed so a list like "a, b" splits cleanly.
                monthCalendar.post { monthCalendar.jumpDate(date.trim()) }
            }
        }
        monthCalendar.setOnCalendarMultipleChangedListener { baseCalendar, year, month, currPagerCheckedList, totalCheckedDateList, dateChangeBehavior ->
            tv_result.text = year.toString() + "年" + month + "月"
            // Comma-separated list of all checked dates, without the list brackets
            totalDate= totalCheckedDateList.toString().replace("[","").replace("]","")
        }


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_back -> finish()
            R.id.tv_determine ->{
                // totalDate stays empty until the listener first fires, so confirming without
                // touching the calendar only shows the prompt.
                if (StringUtils.isEmpty(totalDate)){
                    ToastUtils.showShort("请选择日期")
                    return
                }
                val intent= Intent()
                intent.putExtra("date",totalDate)
                setResult(200,intent)
                finish()
            }

        }

    }


    override fun layoutId(): Int {
        return R.layout.activity_date
    }

    fun lastMonth(view: View) {
        monthCalendar.toLastPager()
    }

    fun nextMonth(view: View) {
        monthCalendar.toNextPager()
    }

    override fun initData() {
        image_back.setOnClickListener(this)
        tv_determine.setOnClickListener(this)
    }
}
