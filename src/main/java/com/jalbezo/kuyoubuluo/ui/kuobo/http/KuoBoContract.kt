/*
 * Declares the view and presenter pair for KuoBo: the presenter's activeRule and promotionAmt each
 * answer through the matching View callback on success.
 */
package com.jalbezo.kuyoubuluo.ui.kuobo.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.PromotionAmtBean
import com.jalbezo.kuyoubuluo.ui.bean.RuleBean

interface KuoBoContract {


    interface View : IBaseView {
        fun onActiveRuleSus(list: List<RuleBean>)
        fun onPromotionAmtSus(bean : PromotionAmtBean)

    }

    interface Presenter : IPresenter<View> {
        fun activeRule()
        fun promotionAmt()
    }
}
