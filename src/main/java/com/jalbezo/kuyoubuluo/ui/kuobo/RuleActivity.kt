/*
 * Lists the activity rules that KuoBoFragment sends in its intent, using RuleAdapter in a vertical
 * RecyclerView. A back button closes the screen.
 */
package com.jalbezo.kuyoubuluo.ui.kuobo

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.adapter.RuleAdapter
import com.jalbezo.kuyoubuluo.ui.bean.RuleBean

class RuleActivity : BaseKActivity() {
    var ruleAdapter: RuleAdapter? = null
    var ruleList: ArrayList<RuleBean> = ArrayList()
    override fun layoutId(): Int {
        return R.layout.activity_rule
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "活动规则"
        // The "rule" extra must be present: a missing one is null, and the cast to a non-null
        // ArrayList throws. The element type is not checked.
        ruleList = intent.getSerializableExtra("rule") as ArrayList<RuleBean>
        ruleAdapter = RuleAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = ruleAdapter
        findViewById<RecyclerView>(R.id.recyclerView).clearFocus()
        findViewById<RecyclerView>(R.id.recyclerView).isFocusable = false
        // The data is handed to the adapter only after the layout manager and adapter are
        // attached. initData only wires the back button.
        ruleAdapter!!.setNewData(ruleList)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
    }

}
