/*
 * Posts the profile request and the task settings form to the server with the token from
 * LoginUtils and the sign value, then passes the results to the attached view. Neither callback
 * overrides onError, so this class gives the view no failure callback.
 */
package com.jalbezo.kuyoubuluo.ui.task.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class TaskSetPresenter(context: Context) : BaseKPresenter<TaskSetContract.View>(context), TaskSetContract.Presenter {
    override fun myInfo() {
        OkGo.post<BaseResponse<MyInfoBean>>("https://www.game-server.example:1000/iyou/myInfo.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                mRootView!!.onMyInfoSus(success!!.data!!)
            }
        })
    }

    override fun taskSet(task_model: String, is_notice: String, notice_type: String, task_type: String, work_date: String, work_hour: String) {
        // The snake_case arguments are sent under camelCase keys: for example, task_model goes as
        // taskModel and work_hour as workHour. All six values are sent as plain strings.
        OkGo.post<BaseResponse<Void>>("https://www.game-server.example:1000/iyou/taskSet.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).params("taskModel", task_model).params("isNotice", is_notice).params("noticeType", notice_type).params("taskType", task_type).params("workDate", work_date).params("workHour", work_hour).execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                mRootView!!.onTaskSetSus(success!!.msg!!)
            }

        })
    }
}
