/*
 * Declares the view and presenter pair for a paged budget-info list.
 */
package com.jalbezo.kuyoubuluo.ui.my.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.BudgetInfoBean

interface DetailedContract {
    interface View : IBaseView {
        fun onGetBudgetInfoSus(list: List<BudgetInfoBean>)

    }

    interface Presenter : IPresenter<View> {
        /**
         * Sends the page number to the server as it is given.
         */
        fun getBudgetInfo(page: Int)
    }
}
