/*
 * Pairs a task screen with its presenter. The presenter has one request method per server action,
 * and the view gets each result through a matching callback. Only task details has a failure
 * callback, onTaskDetailfail.
 */
package com.jalbezo.kuyoubuluo.ui.task.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.CommentBean
import com.jalbezo.kuyoubuluo.ui.bean.TaskDetailsBean

interface TaskContract {

    interface View : IBaseView {
        fun onTaskDetailsSus(bean: TaskDetailsBean)
        fun onTaskDetailfail()
        fun onGetCommentSus(bean: CommentBean)
        fun onUploadCommentSus(info: String)
        fun onSubTaskSus(info: String)
        fun onCancelTaskSus(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun taskDetails(tid: String)
        fun getComment(task_id: String)
        fun uploadComment(rid: String)
        fun subTask(fileUrl: String, order_id: String, tap_id: String)
        fun cancelTask(order_id: String)
    }
}
