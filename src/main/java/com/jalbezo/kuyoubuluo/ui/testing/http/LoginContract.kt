/*
 * Pairs the login screen with its presenter: getPhone and login each return a string on success,
 * and myInfo returns the profile. onErrorBack is the only failure callback.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean

interface LoginContract {

    interface View : IBaseView {
        fun onGetPhoneSus(info: String)
        fun onLoginSus(info: String)
        fun onMyInfoSus(bean: MyInfoBean)
        fun onErrorBack()
    }

    interface Presenter : IPresenter<View> {
        fun getPhone(token:String,process_id:String,authcode:String)
        fun login(mobile:String,token:String,registration_id:String)
        fun myInfo()
    }
}
