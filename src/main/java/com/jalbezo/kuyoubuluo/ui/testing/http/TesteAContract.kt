/*
 * Pairs a screen with its presenter for loading the profile, uploading phone and ID card details,
 * and running OCR on an ID card image. Every view callback here accepts nullable values.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.IdCardOcrBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean

interface TesteAContract {

    interface View : IBaseView {
        fun onMyInfoSus(bean: MyInfoBean?)
        fun onUpMobileInfoSus(info: String?)
        fun onUpMobileInfoFail()
        fun onUpIdCardSus(info: String?)
        fun onIdCardOCRSus(bean : IdCardOcrBean?)
    }

    interface Presenter : IPresenter<View> {
        fun myInfo()
        //上传手机信息
        fun upMobileInfo(info: String)
        //上传身份证信息
        fun upIdCard(icFront: String, icBack: String, icName: String, icNo: String)

        /**
         * The recognised result comes back as an IdCardOcrBean through onIdCardOCRSus.
         */
        fun idCardOCR(filePath: String)
    }
}
