/*
 * Declares binding an inviter by mid, with the server's message passed to the view on success.
 */
package com.jalbezo.kuyoubuluo.ui.testing.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter

interface InputInviterContract {
    interface View : IBaseView {
        fun onBindInviterSus(info: String)
    }

    interface Presenter : IPresenter<View> {
        fun bindInviter(mid: String)
    }
}
