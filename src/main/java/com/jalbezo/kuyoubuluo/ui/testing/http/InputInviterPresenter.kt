/*
 * Binds an inviter by posting the given mid together with the token from LoginUtils and the sign
 * value, then passes the server's msg text to onBindInviterSus. Only success reaches the view,
 * because onError is not overridden here.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.util.LoginUtils

class InputInviterPresenter(context: Context) : BaseKPresenter<InputInviterContract.View>(context), InputInviterContract.Presenter {
    override fun bindInviter(mid: String) {
        OkGo.post<BaseResponse<Void>>("https://www.game-server.example:1000/iyou/bindInviter.do").tag(mRootView).params("token", LoginUtils.getToken()).params("sign", Keys.SIGN).params("mid", mid).execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                mRootView!!.onBindInviterSus(success!!.msg!!)
            }

        })
    }
}
