/*
 * Fetches one page of tasks for a given status through an OkGo POST that carries the login token,
 * the sign key, the page and the status. On success the parsed list goes to the view. On error the
 * base callback runs first, and then onFail gets the server message, or an empty string when none
 * can be read.
 */
package com.jalbezo.kuyoubuluo.ui.my.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.GetTaskListBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class TaskHisPresenter(context: Context) : BaseKPresenter<TaskHisContract.View>(context),
    TaskHisContract.Presenter {
    override fun getTaskList(page: Int, status: String) {
        // The request is tagged with the view, so it can be cancelled by that tag.
        OkGo.post<BaseResponse<MutableList<GetTaskListBean>>>("https://www.apiserver.example:1000/iyou/getTaskList.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .params("page", page)
            .params("status", status)
            .execute(object :
                JsonCallback<BaseResponse<MutableList<GetTaskListBean>>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<MutableList<GetTaskListBean>>?) {
                    // Both the body and its data are force-unwrapped, so an empty reply throws
                    // here.
                    mRootView!!.onGetTaskListSus(success!!.data!!)
                }

                override fun onError(response: Response<BaseResponse<MutableList<GetTaskListBean>>>?) {
                    super.onError(response)
                    // Falls back to an empty string when there is no response or no body.
                    mRootView!!.onFail(response?.body()?.msg ?: "")
                }

            })
    }

}
