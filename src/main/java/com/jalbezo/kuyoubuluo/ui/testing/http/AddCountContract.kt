/*
 * Covers checking and then binding an account by taptap_id. A check reports either an error
 * message or a success message, while a failed bind reports only that it failed.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter

interface AddCountContract {
    interface View : IBaseView {
        fun onCheckAccountError(info: String)
        fun onCheckAccountSus(info: String)
        fun onBindAccountFail()
        fun onBindAccountSus(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun checkAccount(taptap_id: String)
        fun bindAccount(taptap_id: String)
    }
}
