/*
 * Binds each HourBean to an item_hour row, writing its text into one TextView and choosing between
 * two fixed colors by its is_add flag.
 */
package com.jalbezo.kuyoubuluo.ui.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.ui.bean.HourBean

class HourAdapter : BaseQuickAdapter<HourBean, BaseViewHolder>(R.layout.item_hour) {
    override fun convert(helper: BaseViewHolder, item: HourBean) {
        val view = helper.getView<TextView>(R.id.tv_hour)
        view.text = item.text
        // Both branches set a color, so a recycled row never keeps the previous item's color.
        if (item.is_add) {
            view.setTextColor(Color.parseColor("#0E0F0F"))
        } else {
            view.setTextColor(Color.parseColor("#B5B8BE"))
        }
    }


}
