/*
 * Centered dialog summarizing one pushed task. It fills labels with the task type, market and
 * basic award from the PushBean. The extra-award row is shown only when that value is non-empty.
 * The go button notifies the delegate first and then closes the dialog.
 */
package com.jalbezo.kuyoubuluo.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.view.push.PushBean

class XTaskPopup(context: Context, pushBean: PushBean, var delegate: DialogDelegate) : CenterPopupView(context) {
    var bean: PushBean = pushBean

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_task
    }

    @SuppressLint("SetTextI18n")
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_type).text = "任务类型：" + bean.taskTypeName
        findViewById<TextView>(R.id.tv_market).text = "应用市场：" + bean.market
        findViewById<TextView>(R.id.tv_basicAward).text = bean.basicAward
        // The row is only ever made visible here and never hidden, so for an empty value it keeps
        // the visibility the layout gives it.
        if (!StringUtils.isEmpty(bean.extraAward)) {
            findViewById<LinearLayout>(R.id.lin_extraAward).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_extraAward).text = bean.extraAward
        }
        findViewById<ImageView>(R.id.im_dismiss).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            // The delegate runs while the dialog is still showing, and dismiss follows right after
            // it.
            delegate.onCallContent()
            dismiss()
        }
    }

    interface DialogDelegate {
        fun onCallContent()
    }
}
