/*
 * Runs the login requests against the server. getPhone posts a token, process id and auth code,
 * login posts the mobile number with a token and registration id, and myInfo loads the profile.
 * Both getPhone and login call onErrorBack after JsonCallback's own error handling, while myInfo
 * has no failure path in this class.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class LoginPresenter(context: Context) : BaseKPresenter<LoginContract.View>(context), LoginContract.Presenter {
    override fun getPhone(token: String, process_id: String, authcode: String) {
        // This call uses the token passed in rather than the one from LoginUtils, and it sends no
        // sign value; the returned data string goes to onGetPhoneSus.
        OkGo.post<BaseResponse<String>>("https://www.game-server.example:1000/iyou/checkPhone.do").tag(mRootView).params("token", token).params("process_id", process_id).params("authcode", authcode).execute(object : JsonCallback<BaseResponse<String>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<String>?) {
                mRootView!!.onGetPhoneSus(success!!.data!!)
            }

            override fun onError(response: Response<BaseResponse<String>>?) {
                super.onError(response)
                mRootView!!.onErrorBack()
            }
        })
    }

    override fun login(mobile: String, token: String, registration_id: String) {
        // This call sends the caller's token and registration_id along with the sign value, and
        // the returned data string goes to onLoginSus.
        OkGo.post<BaseResponse<String>>("https://www.game-server.example:1000/iyou/login.do").tag(mRootView).params("mobile", mobile).params("sign", Keys.SIGN).params("token", token).params("registration_id", registration_id).execute(object : JsonCallback<BaseResponse<String>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<String>?) {
                mRootView!!.onLoginSus(success!!.data!!)
            }

            override fun onError(response: Response<BaseResponse<String>>?) {
                super.onError(response)
                mRootView!!.onErrorBack()
            }
        })
    }

    override fun myInfo() {
        // Unlike the two calls above, this one reads the token from LoginUtils.getToken() instead
        // of taking it as an argument.
        OkGo.post<BaseResponse<MyInfoBean>>("https://www.game-server.example:1000/iyou/myInfo.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                mRootView!!.onMyInfoSus(success!!.data!!)
            }
        })
    }
}
