package com.jalbezo.kuyoubuluo.ui.my.http

import com.jalbezo.kuyoubuluo.base.IBaseView
import com.jalbezo.kuyoubuluo.base.IPresenter
import com.jalbezo.kuyoubuluo.ui.bean.BudgetInfooBean

interface DetailedContract {
    interface View : IBaseView {
        fun onGetBudgetInfooSus(list: List<BudgetInfooBean>)

    }

    interface Presenter : IPresenter<View> {
        fun getBudgetInfo(page: Int)
    }
}
