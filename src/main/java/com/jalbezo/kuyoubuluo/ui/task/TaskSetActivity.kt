/*
 * Loads the user's current task preferences through the presenter, shows them as selected states
 * on the screen's views, lets the user change them and submits them back. initView attaches this
 * view and requests the info, and onMyInfoSus fills both the string fields and the views' selected
 * flags. Clicks flip selection flags and update some fields straight away, while the task-type
 * string is rebuilt from the four type toggles only when saving. Date and hour come back from
 * separate picker screens through pickerLauncher, and a successful save shows the returned message
 * and closes the screen.
 */
package com.jalbezo.kuyoubuluo.ui.task

import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_task_set.*
import com.jalbezo.kuyoubuluo.ui.task.http.TaskSetContract
import com.jalbezo.kuyoubuluo.ui.task.http.TaskSetPresenter

class TaskSetActivity : BaseKActivity(), View.OnClickListener, TaskSetContract.View {
    /**
     * Built lazily, on first access, which happens in initView.
     */
    private val mPresenter by lazy { TaskSetPresenter(mContext) }

    var task_model = ""  //是	string	抢单方式 1.手动 2.自动
    var is_notice = "N"  //是	string	是否开启消息提醒
    var task_type = ""  //是	string	任务类型
    var work_date = ""  //是	string	工作日期
    var work_hour = ""  //是	string	工作时间
    var qq = ""
    override fun layoutId(): Int = R.layout.activity_task_set

    override fun initView() {
        // Attached before myInfo is requested, so the reply can reach onMyInfoSus.
        mPresenter.attachView(this)
        tv_title.text = "任务设置"
        tv_right.text = "qq帮助"
        mPresenter.myInfo()
    }

    /**
     * Empty values from the server leave the field defaults in place, except task_model, which
     * falls back to "1" and manual. Any taskModel other than "1" or "2" is stored unchanged in
     * task_model but shown as manual.
     */
    override fun onMyInfoSus(bean: MyInfoBean) {
        if (!StringUtils.isEmpty(bean.qq)) {
            qq=bean.qq
        }
        if (!StringUtils.isEmpty(bean.taskModel)) {
            task_model = bean.taskModel
            if ("1" == bean.taskModel) {
                tv_manual.isSelected = true
            } else if ("2" == bean.taskModel) {
                tv_automatic.isSelected = true
            } else {
                tv_manual.isSelected = true
            }
        } else {
            task_model = "1"
            tv_manual.isSelected = true
        }

        if (!StringUtils.isEmpty(bean.isNotice)) {
            is_notice = bean.isNotice
            // is_notice keeps whatever non-empty value arrives, but only "Y" selects im_open.
            if ("Y" == bean.isNotice) {
                im_open.isSelected = true
            } else {
                im_open.isSelected = false
            }
        }
        if (!StringUtils.isEmpty(bean.taskType)) {
            task_type = bean.taskType
            // Matching uses contains, so a value of "1,3" selects im_appointment and im_comment.
            if (bean.taskType.contains("1")) {
                im_appointment.isSelected = true
            }
            if (bean.taskType.contains("2")) {
                im_download.isSelected = true
            }
            if (bean.taskType.contains("3")) {
                im_comment.isSelected = true
            }
            if (bean.taskType.contains("4")) {
                im_retained.isSelected = true
            }
        }
        if (!StringUtils.isEmpty(bean.workDate)) {
            work_date = bean.workDate
            tv_date.text = work_date
        }
        if (!StringUtils.isEmpty(bean.workHour)) {
            work_hour = bean.workHour
            tv_time.text = bean.workHour
        }
    }

    override fun initData() {
        image_back.setOnClickListener(this)
        tv_manual.setOnClickListener(this)
        tv_automatic.setOnClickListener(this)
        im_open.setOnClickListener(this)
        im_appointment.setOnClickListener(this)
        im_download.setOnClickListener(this)
        im_comment.setOnClickListener(this)
        im_retained.setOnClickListener(this)
        rel_date.setOnClickListener(this)
        rel_time.setOnClickListener(this)
        tv_save.setOnClickListener(this)
        tv_right.setOnClickListener(this)
    }

    /**
     * The views' selected flags hold the screen state. Only task_model and is_notice are kept in
     * step on each click; the four type toggles are read only at save.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_back -> {
                finish()
            }
            R.id.tv_right -> {
                jumpQQ()
            }
            // The two modes are exclusive: selecting one clears the other.
            R.id.tv_manual -> {
                tv_manual.isSelected = true
                tv_automatic.isSelected = false
                task_model = "1"
            }
            R.id.tv_automatic -> {
                tv_manual.isSelected = false
                tv_automatic.isSelected = true
                task_model = "2"
            }
            R.id.im_open -> {
                im_open.isSelected = !im_open.isSelected
                if (im_open.isSelected) {
                    is_notice = "Y"
                } else {
                    is_notice = "N"
                }
            }
            R.id.im_appointment -> {
                im_appointment.isSelected = !im_appointment.isSelected
            }
            R.id.im_download -> {
                im_download.isSelected = !im_download.isSelected
            }
            R.id.im_comment -> {
                im_comment.isSelected = !im_comment.isSelected
            }
            R.id.im_retained -> {
                im_retained.isSelected = !im_retained.isSelected
            }

            R.id.rel_date -> {
                // The current value goes along as the "work_date" extra, and the chosen value
                // returns through pickerLauncher.
                var intent = Intent(mContext, DateActivity::class.java)
                intent.putExtra("work_date",work_date)
                pickerLauncher.launch(intent)
            }
            R.id.rel_time -> {
                var intent = Intent(mContext, HourActivity::class.java)
                intent.putExtra("work_hour",work_hour)
                pickerLauncher.launch(intent)
            }
            R.id.tv_save -> {
                if (StringUtils.isEmpty(task_model)) {
                    ToastUtils.showShort("请选择抢单方式")
                    return
                }
                // Rebuilt from scratch on each save, from the four toggles in the fixed order 1,
                // 2, 3, 4, with every entry except "1" adding a leading comma. With only download
                // and retained selected this gives ",2,4", which the trim below turns into "2,4";
                // with all four selected it gives "1,2,3,4".
                task_type = ""
                if (im_appointment.isSelected) {
                    task_type = "1"
                }
                if (im_download.isSelected) {
                    task_type += ",2"
                }
                if (im_comment.isSelected) {
                    task_type += ",3"
                }
                if (im_retained.isSelected) {
                    task_type += ",4"
                }
                // Checked before trimming, since an empty string at this point means no toggle is
                // selected.
                if (StringUtils.isEmpty(task_type)) {
                    ToastUtils.showShort("请选择任务类型")
                    return
                }
                if (task_type.startsWith(",")) {
                    task_type = task_type.substring(1, task_type.length)
                }
                // work_date and work_hour are filled either from onMyInfoSus or from the picker
                // results.
                if (StringUtils.isEmpty(work_date)) {
                    ToastUtils.showShort("请选择巡逻日期")
                    return
                }
                if (StringUtils.isEmpty(work_hour)) {
                    ToastUtils.showShort("请选择巡逻时间")
                    return
                }
                mPresenter.taskSet(task_model, is_notice, "1", task_type, work_date, work_hour)
            }
        }
    }

    override fun onFail(msg: String) {
    }

    /**
     * Called after a successful save; shows the returned text, then closes the screen.
     */
    override fun onTaskSetSus(info: String) {
        ToastUtils.showShort(info)
        finish()
    }
    // 200: date picked in DateActivity, 300: hour picked in HourActivity
    var pickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any other result code, such as the one from a cancelled picker, matches no branch and
        // leaves the fields and texts unchanged.
        it?.let {
            when(it.resultCode){
                200->{
                    work_date=it.data!!.getStringExtra("date")!!
                    tv_date.text = work_date
                }
                300->{
                    work_hour=it.data!!.getStringExtra("hour")!!
                    tv_time.text= work_hour
                }
            }
        }

    }

}
