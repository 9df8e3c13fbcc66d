/*
 * Sends two POSTs to separate endpoints, each carrying the login token, the fixed sign and the
 * given taptap_id, and each tagged with the attached view. checkAccount passes the server's msg to
 * the view on success. On error, it passes the msg from the error body, or a fixed fallback text
 * when there is none. bindAccount passes msg on success and makes only a failure call on error.
 * The two requests are independent, and nothing here makes one wait for the other.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.util.LoginUtils

class AddCountPresenter(context: Context) : BaseKPresenter<AddCountContract.View>(context), AddCountContract.Presenter {

    override fun checkAccount(taptap_id: String) {
        OkGo.post<BaseResponse<Void>>("https://app.example:1000/iyou/checkAccount.do")
                .tag(mRootView)
                .params("token", LoginUtils.getToken())
                .params("sign", Keys.SIGN)
                .params("taptap_id", taptap_id)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                    // This override only delegates to the base callback and adds no behaviour.
                    override fun onStart(request: Request<BaseResponse<Void>, out Request<*, *>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        mRootView!!.onCheckAccountSus(success!!.msg!!)
                    }

                    // The message comes from the error response body when one is present. With no
                    // body or no msg, the fixed fallback text is shown instead.
                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        mRootView!!.onCheckAccountError(response?.body()?.msg ?: "账号不存在，请检查")
                    }
                })

    }

    override fun bindAccount(taptap_id: String) {
        OkGo.post<BaseResponse<Void>>("https://app.example:1000/iyou/bindAccount.do")
                .tag(mRootView)
                .params("token", LoginUtils.getToken())
                .params("sign", Keys.SIGN)
                .params("taptap_id", taptap_id)
                .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {

                    override fun onSuccess(success: BaseResponse<Void>?) {
                        mRootView!!.onBindAccountSus(success!!.msg!!)
                    }

                    // super.onError is not called here, and the view learns only that binding
                    // failed, with no message.
                    override fun onError(response: Response<BaseResponse<Void>>?) {
                        mRootView!!.onBindAccountFail()
                    }
                })
    }
}
