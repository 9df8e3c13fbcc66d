/*
 * Bottom sheet for inviting others. It shows an image loaded from code and lists the rule entries
 * given to the constructor. It also offers three share rows. Each share tap closes the sheet and
 * then passes the delegate a number (1 for wx, 2 for qq, 3 for copy) and the view with id rounded,
 * so the delegate can work with that view itself.
 */
package com.jalbezo.kuyoubuluo.view

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kproduce.roundcorners.RoundRelativeLayout
import com.lxj.xpopup.core.BottomPopupView
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.ui.adapter.RuleAdapter
import com.jalbezo.kuyoubuluo.ui.bean.RuleBean
import com.jalbezo.kuyoubuluo.util.ImageLoader

class XInvitePopup(context: Context, list: List<RuleBean>, var delegate: DialogDelegate) :
    BottomPopupView(context) {
    /**
     * Read in initPopupContent, so a new value must be set before the content is built for the
     * image to change.
     */
    var code: String =
        "https://oss.example/file/logo/44c9ab66-e1fd-4c24-800f-cfd3ae437562.png"
    var ruleAdapter: RuleAdapter? = null
    var ruleList: List<RuleBean> = list

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_invite
    }

    override fun initPopupContent() {
        super.initPopupContent()
        ImageLoader.loadImageScale(context, findViewById<ImageView>(R.id.im_code), code)
        ruleAdapter = RuleAdapter()
        findViewById<RecyclerView>(R.id.rev_rule).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rev_rule).adapter = ruleAdapter
        findViewById<RecyclerView>(R.id.rev_rule).clearFocus();
        findViewById<RecyclerView>(R.id.rev_rule).isFocusable = false
        // The adapter gets a new mutable copy of ruleList, so changes made through the adapter do
        // not reach the list passed to the constructor.
        ruleAdapter!!.setNewData(ruleList.toMutableList())

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.im_close).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.lin_wx).setOnClickListener {
            // The sheet is dismissed before the delegate runs, and the rounded view is looked up
            // and passed on during the same tap.
            dismiss()
            delegate.onCallContent(1, findViewById<RoundRelativeLayout>(R.id.rounded))
        }
        findViewById<LinearLayout>(R.id.lin_qq).setOnClickListener {
            dismiss()
            delegate.onCallContent(2, findViewById<RoundRelativeLayout>(R.id.rounded))
        }
        findViewById<LinearLayout>(R.id.lin_copy).setOnClickListener {
            dismiss()
            delegate.onCallContent(3, findViewById<RoundRelativeLayout>(R.id.rounded))
        }
    }

    interface DialogDelegate {
        fun onCallContent(type: Int, rounded: RoundRelativeLayout)
    }
}
