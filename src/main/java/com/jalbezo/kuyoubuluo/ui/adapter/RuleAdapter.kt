/*
 * Shows each RuleBean as one item_rule row that holds its content text.
 */
package com.jalbezo.kuyoubuluo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.ui.bean.RuleBean

class RuleAdapter : BaseQuickAdapter<RuleBean, BaseViewHolder>(R.layout.item_rule) {
    /**
     * Runs for every row bound, so a recycled holder always gets its text set again here.
     */
    override fun convert(helper: BaseViewHolder, item: RuleBean) {
        helper.setText(R.id.tv_rule, item.content)
    }
}
