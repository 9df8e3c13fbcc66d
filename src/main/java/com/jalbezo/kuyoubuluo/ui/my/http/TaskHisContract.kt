/*
 * Declares the view and presenter pair for a paged task list that is filtered by status.
 */
package com.jalbezo.kuyoubuluo.ui.my.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.GetTaskListBean

interface TaskHisContract {
    interface View : IBaseView {
        fun onGetTaskListSus(list: List<GetTaskListBean>)

    }

    interface Presenter : IPresenter<View> {
        /**
         * The page and the status string are posted as they are, with no checks.
         */
        fun getTaskList(page: Int, status: String)

    }
}
