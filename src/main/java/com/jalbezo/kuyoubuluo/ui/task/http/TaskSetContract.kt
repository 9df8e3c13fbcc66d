/*
 * Pairs the task settings screen with its presenter: myInfo delivers the profile to onMyInfoSus,
 * and taskSet saves settings and returns the server message through onTaskSetSus.
 */
package com.jalbezo.kuyoubuluo.ui.task.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean

interface TaskSetContract {

    interface View : IBaseView {
        fun onMyInfoSus(bean: MyInfoBean)
        fun onTaskSetSus(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun taskSet(task_model: String, is_notice: String, notice_type: String, task_type: String, work_date: String, work_hour: String)
        fun myInfo()
    }
}
