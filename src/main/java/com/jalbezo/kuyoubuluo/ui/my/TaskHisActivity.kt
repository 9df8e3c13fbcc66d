/*
 * Shows a task-record screen with four tabs, each backed by a TaskHisFragment that gets one status
 * string in its arguments. initView fills selectBeans with the four tab entries and then calls
 * initViewPager, which builds one fragment per entry, wraps them in a TaskTabAdapter and links the
 * tabs to the pager. selectBeans and mFragments are shared state that must line up index by index,
 * and selectBeans must be filled before initViewPager runs. Selecting a tab rebuilds every tab's
 * custom view from the adapter and then styles the chosen one.
 */
package com.jalbezo.kuyoubuluo.ui.my

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.base.SelectBean
import com.jalbezo.kuyoubuluo.ui.adapter.TaskTabAdapter
import kotlinx.android.synthetic.main.activity_task_his.*

/**
 * 任务记录
 */
class TaskHisActivity : BaseKActivity(), View.OnClickListener {

    // Holds one fragment per selectBeans entry in the same order, so index i in both lists and in
    // the tabs means the same status.
    var mFragments: MutableList<Fragment> = mutableListOf()
    var selectBeans: MutableList<SelectBean>? = null

    override fun initView() {
        tv_title.text = "任务记录"
        // The order of the adds below sets the page order: "5", "0", "7", then the empty status.
        selectBeans = mutableListOf()
        val pendingTab = SelectBean()
        pendingTab.status = "5"
        pendingTab.title = "待审核"
        val approvedTab = SelectBean()
        approvedTab.status = "0"
        approvedTab.title = "审核通过"
        val rejectedTab = SelectBean()
        rejectedTab.status = "7"
        rejectedTab.title = "未通过"
        val allTab = SelectBean()
        allTab.status = ""
        allTab.title = "全部"
        selectBeans?.add(pendingTab)
        selectBeans?.add(approvedTab)
        selectBeans?.add(rejectedTab)
        selectBeans?.add(allTab)
        initViewPager()
    }

    fun initViewPager() {
        mFragments = mutableListOf()
        // The non-null assertions hold only because initView fills selectBeans first; calling this
        // any earlier would throw.
        for (i in selectBeans?.indices!!) {
            val selectFragment = TaskHisFragment()
            val bundle = Bundle()
            bundle.putString("status", selectBeans?.get(i)!!.status)
            selectFragment.arguments = bundle
            mFragments.add(selectFragment)
        }
        val adapter = TaskTabAdapter(mContext, supportFragmentManager, mFragments, selectBeans!!)
        //加载ViewPager
        vp_Content.adapter = adapter

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Every tab's view is replaced first, so only the selected tab ends up bold and dark
            // with its v_line shown, and the others go back to the adapter's plain view.
            override fun onTabSelected(tab: TabLayout.Tab) {
                setUpTabBadge(adapter)
                // Relies on the view from getTabItemView containing tv_info and v_line;
                // setUpTabBadge has just set customView, so the assertion holds.
                val title = tab.customView!!.findViewById<TextView>(R.id.tv_info)
                title.textSize = 15f
                title.paint.isFakeBoldText = true
                title.setTextColor(Color.parseColor("#010101"))
                tab.customView!!.findViewById<View>(R.id.v_line).visibility = View.VISIBLE
            }
        })
        // Keeps all four pages alive, so switching tabs does not rebuild a fragment and send its
        // first request again.
        vp_Content.offscreenPageLimit = mFragments.size
        //TabLayout加载ViewPager
        tablayout.setupWithViewPager(vp_Content)
        // A height of zero hides the built-in indicator, so v_line in the custom view is the only
        // underline.
        tablayout.setSelectedTabIndicatorHeight(0)
    }

    // Before each tab gets a new view from the adapter, its old custom view is removed from
    // whatever parent still holds it.
    private fun setUpTabBadge(mPagerAdapter: TaskTabAdapter) {
        val tabCount = mFragments.size
        for (index in 0 until tabCount) {
            //获得每一个tab
            val tab = tablayout!!.getTabAt(index)
            //为每一个tab设置view
            val customView = tab!!.customView
            if (customView != null) {
                val tabParent = customView.parent
                if (tabParent != null) {
                    (tabParent as ViewGroup).removeView(customView)
                }
            }
            tab.customView = mPagerAdapter.getTabItemView(index)
        }
    }


    override fun initData() {
        // The back image closes the screen through onClick.
        image_back.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_back -> finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_task_his
    }

}
