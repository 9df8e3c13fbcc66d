/*
 * Sends TesteActivity's four verification requests through OkGo and reports the results back to
 * the attached view. Every request posts the token from LoginUtils and Keys.SIGN and is tagged
 * with the view. JsonCallback parses the reply and calls onSuccess only for code 200; otherwise it
 * toasts the message. On success, msg or data goes to the matching view callback. Only
 * upMobileInfo also tells the view about a failure; the other requests end with the toast alone.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import android.content.Context
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.IdCardOcrBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class TestePresenter(context: Context) : BaseKPresenter<TesteAContract.View>(context), TesteAContract.Presenter {

    override fun upMobileInfo(info: String) {
        // Tagging with mRootView lets OkGo cancel all of this view's requests by that one tag.
        OkGo.post<BaseResponse<Void>>("https://api.example:1000/iyou/upMobileInfo.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("info", info)
            .params("sign", Keys.SIGN)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {

                override fun onSuccess(success: BaseResponse<Void>?) {
                    // Passes the server's msg on; the activity ignores it and re-reads myInfo.
                    mRootView!!.onUpMobileInfoSus(success!!.msg!!)
                }

                // Calling super keeps JsonCallback's toast before the view is told of the failure.
                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    mRootView!!.onUpMobileInfoFail()
                }
            })
    }

    //idCardOCR
    override fun idCardOCR(filePath: String) {
        OkGo.post<BaseResponse<IdCardOcrBean>>("https://api.example:1000/iyou/idCardOCR.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("filePath", filePath)
            .params("sign", Keys.SIGN)
            .execute(object : JsonCallback<BaseResponse<IdCardOcrBean>>(mContext, false) {

                override fun onSuccess(success: BaseResponse<IdCardOcrBean>?) {
                    // Only data reaches the view; the activity pairs it with the photo addresses
                    // it saved.
                    mRootView!!.onIdCardOCRSus(success!!.data!!)
                }
            })
    }

    //upIdCard
    override fun upIdCard(icFront: String, icBack: String, icName: String, icNo: String) {
        OkGo.post<BaseResponse<Void>>("https://api.example:1000/iyou/upIdCard.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .params("icFront", icFront)
            .params("icBack", icBack)
            .params("icName", icName)
            .params("icNo", icNo)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext, false) {

                override fun onSuccess(success: BaseResponse<Void>?) {
                    mRootView!!.onUpIdCardSus(success!!.msg!!)
                }
            })
    }

    //myInfo
    override fun myInfo() {
        // Called at start and after each successful upload, so this request drives every stage
        // change of the screen.
        OkGo.post<BaseResponse<MyInfoBean>>("https://api.example:1000/iyou/myInfo.do")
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
