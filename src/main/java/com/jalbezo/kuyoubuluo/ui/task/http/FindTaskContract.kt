/*
 * Pairs the presenter's searchTask with the view callbacks that receive the found PushBean or a
 * bare failure signal.
 */
package com.jalbezo.kuyoubuluo.ui.task.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.view.push.PushBean

interface FindTaskContract {
    interface View : IBaseView {
        fun onSearchTaskSus(bean: PushBean)
        fun onSearchTaskFail()
    }

    interface Presenter : IPresenter<View> {
        fun searchTask()
    }
}
