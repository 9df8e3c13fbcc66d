/*
 * Carries out the four account requests as OkGo POSTs to the same server, each with the login
 * token and the sign key, and each tagged with the attached view. Every success handler hands the
 * parsed body to one view callback: the data for myInfo and cashOutList, and the server message
 * for bindBank and cashOut. None of them overrides onError, so failures stay with JsonCallback's
 * own handling and reach no view method here. The view must be attached first, because each
 * handler force-unwraps it.
 */
package com.jalbezo.kuyoubuluo.ui.my.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.CashOutListBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class MyPresenter(context: Context) : BaseKPresenter<MyContract.View>(context),
    MyContract.Presenter {
    /**
     * The amount goes out in the same string form the view keeps. The server's msg,
     * force-unwrapped, becomes the text passed to onCashOutSus.
     */
    override fun cashOut(money: String) {
        OkGo.post<BaseResponse<Void>>("https://www.apiserver.example:1000/iyou/cashOut.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .params("money", money)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    mRootView!!.onCashOutSus(success!!.msg!!)
                }

            })
    }


    /**
     * Sends no page or filter, so the whole option list comes back in one reply.
     */
    override fun cashOutList() {
        OkGo.post<BaseResponse<MutableList<CashOutListBean>>>("https://www.apiserver.example:1000/iyou/cashOutList.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .execute(object :
                JsonCallback<BaseResponse<MutableList<CashOutListBean>>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<MutableList<CashOutListBean>>?) {
                    mRootView!!.onCashOutListSus(success!!.data!!)
                }

            })
    }

    /**
     * The bank user, number and name are passed through with no checks. A success reply's msg goes
     * to onBindBankSus.
     */
    override fun bindBank(bank_user: String, bank_no: String, bank_name: String) {
        OkGo.post<BaseResponse<Void>>("https://www.apiserver.example:1000/iyou/bindBank.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .params("bank_user", bank_user)
            .params("bank_no", bank_no)
            .params("bank_name", bank_name)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    mRootView!!.onBindBankSus(success!!.msg!!)
                }

            })
    }

    /**
     * Called from WithdrawalActivity.onResume, so it runs again each time the screen returns to
     * the front. The data object goes to onMyInfoSus.
     */
    override fun myInfo() {
        OkGo.post<BaseResponse<MyInfoBean>>("https://www.apiserver.example:1000/iyou/myInfo.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext, false) {
                override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                    mRootView!!.onMyInfoSus(success!!.data!!)
                }

            })
    }

}
