/*
 * Implements searchTask as one OkGo POST that carries the login token and a fixed sign, and
 * JsonCallback parses the reply into a BaseResponse of PushBean. The attached view serves as the
 * request tag, which is the key OkGo uses to cancel requests as a group. A successful reply whose
 * data is null triggers no view callback at all. On an error, the base callback's handling runs
 * first and then onSearchTaskFail is called, which carries no detail.
 */
package com.jalbezo.kuyoubuluo.ui.task.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.util.LoginUtils
import com.jalbezo.kuyoubuluo.view.push.PushBean

class FindTaskPresenter(context: Context) : BaseKPresenter<FindTaskContract.View>(context), FindTaskContract.Presenter {

    override fun searchTask() {
        OkGo.post<BaseResponse<PushBean>>("https://app.example:1000/iyou/searchTask.do")
                .tag(mRootView)
                .params("token", LoginUtils.getToken())
                .params("sign", Keys.SIGN)
                .execute(object : JsonCallback<BaseResponse<PushBean>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<PushBean>?) {
                        if (success!!.data != null) {
                            mRootView!!.onSearchTaskSus(success.data!!)
                        }
                    }

                    override fun onError(response: Response<BaseResponse<PushBean>>?) {
                        super.onError(response)
                        mRootView!!.onSearchTaskFail()
                    }
                })
    }

}
