/*
 * Pairs the account screens' presenter calls with the view callbacks that get their results:
 * account info, bank binding, the cash-out option list and the cash-out itself.
 */
package com.jalbezo.kuyoubuluo.ui.my.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.CashOutListBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean

interface MyContract {
    interface View : IBaseView {
        fun onMyInfoSus(bean: MyInfoBean)

        fun onBindBankSus(info: String)

        fun onCashOutListSus(list: List<CashOutListBean>)

        fun onCashOutSus(info: String)

    }

    interface Presenter : IPresenter<View> {
        fun myInfo()

        /**
         * The three bank fields are posted under these same names.
         */
        fun bindBank(bank_user: String, bank_no: String, bank_name: String)

        fun cashOutList()

        /**
         * The amount is a string and is posted unchanged.
         */
        fun cashOut(money: String)

    }
}
