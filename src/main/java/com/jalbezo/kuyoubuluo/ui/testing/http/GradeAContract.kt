/*
 * Links three presenter requests (own info, the level for a taptap_id, and claiming an award) to
 * the view callbacks that take their results. No failure callbacks are declared.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.GetLevelBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean

interface GradeAContract {
    interface View : IBaseView {
        fun onMyInfoSus(bean: MyInfoBean)
        fun onGetLevelSus(bean: GetLevelBean)
        fun onGetAwardSus(data: String)

    }

    interface Presenter : IPresenter<View> {
        fun myInfo()
        fun getLevel(taptap_id: String)
        fun getAward()
    }
}
