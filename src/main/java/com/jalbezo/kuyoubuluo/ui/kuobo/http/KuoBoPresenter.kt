/*
 * Sends the two KuoBo requests as OkGo POSTs carrying the login token and Keys.SIGN, and hands the
 * data of each parsed BaseResponse to the attached view's matching callback. attachView must run
 * before either call, since both callbacks dereference mRootView with !!.
 */
package com.jalbezo.kuyoubuluo.ui.kuobo.http

import android.content.Context
import com.lzy.okgo.OkGo
import com.jalbezo.kuyoubuluo.base.BaseKPresenter
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.net.BaseResponse
import com.jalbezo.kuyoubuluo.net.JsonCallback
import com.jalbezo.kuyoubuluo.ui.bean.PromotionAmtBean
import com.jalbezo.kuyoubuluo.ui.bean.RuleBean
import com.jalbezo.kuyoubuluo.util.LoginUtils

class KuoBoPresenter(context: Context) : BaseKPresenter<KuoBoContract.View>(context),
    KuoBoContract.Presenter {

    override fun activeRule() {
        // Tagging with mRootView lets pending calls be cancelled through OkGo using that view as
        // the tag.
        OkGo.post<BaseResponse<List<RuleBean>>>("https://api.example:1000/iyou/activeRule.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .execute(object : JsonCallback<BaseResponse<List<RuleBean>>>(mContext, false) {
                // Only onSuccess is overridden, so nothing in this class reports a failed request
                // to the view.
                override fun onSuccess(success: BaseResponse<List<RuleBean>>?) {
                    mRootView!!.onActiveRuleSus(success!!.data!!)
                }
            })
    }

    override fun promotionAmt() {
        OkGo.post<BaseResponse<PromotionAmtBean>>("https://api.example:1000/iyou/promotionAmt.do")
            .tag(mRootView)
            .params("token", LoginUtils.getToken())
            .params("sign", Keys.SIGN)
            .execute(object  : JsonCallback<BaseResponse<PromotionAmtBean>>(mContext, false){
                override fun onSuccess(success: BaseResponse<PromotionAmtBean>?) {
                    mRootView!!.onPromotionAmtSus(success!!.data!!)
                }

            })
    }
}
