/*
 * Binds each cash-out option to an item_withdrawal row, showing its money text and mirroring the
 * item's isSelect flag on the view's selected state.
 */
package com.jalbezo.kuyoubuluo.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.ui.bean.CashOutListBean

class WithdrawalAdapter : BaseQuickAdapter<CashOutListBean, BaseViewHolder>(R.layout.item_withdrawal) {
    override fun convert(helper: BaseViewHolder, item: CashOutListBean) {
        val view = helper.getView<TextView>(R.id.tv_name)
        helper.setText(R.id.tv_name, item.money)
        // Both branches set the state, so recycled rows drop a stale selection.
        if (item.isSelect) {
            view.isSelected = true
        } else view.isSelected = false

    }
}
