/*
 * Sends each task action to the server as a form POST through OkGo and hands the parsed
 * BaseResponse to the attached view. Every request carries the token from LoginUtils, the shared
 * sign value and its own ids, and is tagged with the view. Details and comment loads pass the
 * response data to the view, while upload, submit and cancel pass only the server's msg text.
 * mRootView must be attached when a response arrives, because each callback dereferences it with
 * !!.
 */
package com.jalbezo.kuyoubuluo.ui.task.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.CommentBean
import com.jalbezo.kuyoubuluo.ui.bean.TaskDetailsBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class TaskPresenter(context: Context) : BaseKPresenter<TaskContract.View>(context), TaskContract.Presenter {
    override fun taskDetails(tid: String) {
        // On failure this runs JsonCallback's own error handling and then calls onTaskDetailfail.
        // It is the only request in this class that reports an error to the view.
        OkGo.post<BaseResponse<TaskDetailsBean>>("https://www.game-server.example:1000/iyou/getTaskDetails.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).params("tid", tid).execute(object : JsonCallback<BaseResponse<TaskDetailsBean>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<TaskDetailsBean>?) {
                mRootView!!.onTaskDetailsSus(success!!.data!!)
            }

            override fun onError(response: Response<BaseResponse<TaskDetailsBean>>?) {
                super.onError(response)
                mRootView!!.onTaskDetailfail()
            }
        })
    }

    override fun getComment(task_id: String) {
        OkGo.post<BaseResponse<CommentBean>>("https://www.game-server.example:1000/iyou/getComment.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).params("task_id", task_id).execute(object : JsonCallback<BaseResponse<CommentBean>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<CommentBean>?) {
                // A response whose data is null never reaches the view, so onGetCommentSus is only
                // called with a comment bean that is present.
                success!!.data?.let {
                    mRootView!!.onGetCommentSus(success.data!!)
                }
            }

        })
    }

    override fun uploadComment(rid: String) {
        // The response is typed as Void because only msg is read, and that server message text is
        // what the view receives.
        OkGo.post<BaseResponse<Void>>("https://www.game-server.example:1000/iyou/upComment.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).params("rid", rid).execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                mRootView!!.onUploadCommentSus(success!!.msg!!)
            }

        })
    }

    override fun subTask(fileUrl: String, order_id: String, tap_id: String) {
        // fileUrl, order_id and tap_id are sent under the same key names as the arguments,
        // alongside the token and sign.
        OkGo.post<BaseResponse<Void>>("https://www.game-server.example:1000/iyou/subTask.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).params("fileUrl", fileUrl).params("order_id", order_id).params("tap_id", tap_id).execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                mRootView!!.onSubTaskSus(success!!.msg!!)
            }

        })
    }

    override fun cancelTask(order_id: String) {
        OkGo.post<BaseResponse<Void>>("https://www.game-server.example:1000/iyou/cancelTask.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).params("order_id", order_id).execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                mRootView!!.onCancelTaskSus(success!!.msg!!)
            }

        })
    }
}
