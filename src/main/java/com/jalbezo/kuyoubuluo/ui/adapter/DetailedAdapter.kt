/*
 * Binds each balance-change record to an item_detailed row, showing the amount with an explicit
 * sign, its remark, its time and the resulting balance after a label.
 */
package com.jalbezo.kuyoubuluo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.ui.bean.BudgetInfoBean

class DetailedAdapter : BaseQuickAdapter<BudgetInfoBean, BaseViewHolder>(R.layout.item_detailed) {
    override fun convert(helper: BaseViewHolder, item: BudgetInfoBean) {
        val flowAmt = item.flowAmt
        // Any minus sign leaves the text as it is; otherwise a plus is added, so "12.50" shows as
        // "+12.50" and "-3" stays "-3".
        if (flowAmt.contains("-")) {
            helper.setText(R.id.tv_flowAmt, item.flowAmt)
        } else {
            helper.setText(R.id.tv_flowAmt, "+" + item.flowAmt)
        }
        helper.setText(R.id.tv_remark, item.remark)
        helper.setText(R.id.tv_time, item.createTime)
        helper.setText(R.id.tv_aftAmt, "余额" + item.aftAmt)
    }
}
