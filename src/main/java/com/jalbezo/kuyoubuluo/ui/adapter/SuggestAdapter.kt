package com.jalbezo.kuyoubuluo.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalbezo.kuyoubuluo.R

/** Rows of GetLevelBean.suggest: the task types whose score is not reached yet. */
class SuggestAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_suggest) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_suggest, item)
    }
}
