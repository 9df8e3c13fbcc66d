/*
 * Issues three POSTs, each carrying the login token and the fixed sign and tagged with the
 * attached view, and hands the parsed data to the matching view callback. Only success is handled:
 * no callback here overrides onError, so failures get nothing beyond JsonCallback's own handling.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import android.content.Context

import com.lzy.okgo.OkGo
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.GetLevelBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class GradeAPresenter(context: Context) : BaseKPresenter<GradeAContract.View>(context), GradeAContract.Presenter {

    override fun myInfo() {
        OkGo.post<BaseResponse<MyInfoBean>>("https://app.example:1000/iyou/myInfo.do")
                .tag(mRootView)
                .params("token", LoginUtils.getToken())
                .params("sign", Keys.SIGN)
                .execute(object : JsonCallback<BaseResponse<MyInfoBean>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<MyInfoBean>?) {
                        // The response and its data are both taken as non-null, so a null at
                        // either step raises a NullPointerException before onMyInfoSus is reached.
                        mRootView!!.onMyInfoSus(success!!.data!!)

                    }
                })
    }

    /**
     * Only getLevel sends taptap_id; the other two requests identify the user by token alone.
     */
    override fun getLevel(taptap_id: String) {
        OkGo.post<BaseResponse<GetLevelBean>>("https://app.example:1000/iyou/getLevel.do")
                .tag(mRootView)
                .params("token", LoginUtils.getToken())
                .params("sign", Keys.SIGN)
                .params("taptap_id", taptap_id)
                .execute(object : JsonCallback<BaseResponse<GetLevelBean>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<GetLevelBean>?) {
                        mRootView!!.onGetLevelSus(success!!.data!!)
                    }

                })
    }

    override fun getAward() {
        OkGo.post<BaseResponse<String>>("https://app.example:1000/iyou/getAward.do")
                .tag(mRootView)
                .params("token", LoginUtils.getToken())
                .params("sign", Keys.SIGN)
                .execute(object : JsonCallback<BaseResponse<String>>(mContext, false) {
                    override fun onSuccess(success: BaseResponse<String>?) {
                        // Here a null response, null data or detached view is skipped quietly,
                        // whereas the other two success handlers assert non-null.
                        if (success != null) {
                            success.data?.let { mRootView?.onGetAwardSus(it) }
                        }
                    }
                })
    }
}
