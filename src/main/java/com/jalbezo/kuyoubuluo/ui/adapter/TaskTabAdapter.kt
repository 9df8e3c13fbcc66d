/*
 * Supplies a fixed list of fragments as ViewPager pages, with titles and tab views taken from a
 * parallel SelectBean list. instantiateItem adds each fragment to the FragmentManager once, runs
 * that transaction at once, and places the fragment's view in the pager itself. destroyItem does
 * nothing, so pages stay attached once created.
 */
package com.jalbezo.kuyoubuluo.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.SelectBean

class TaskTabAdapter(private val mContext: Context, fm: FragmentManager, private val mdata: List<Fragment>?, var list: List<SelectBean>) : FragmentPagerAdapter(fm) {
    private val fragmentManager: FragmentManager
    override fun getItem(position: Int): Fragment {
        return mdata!![position]
    }


    override fun getCount(): Int {
        return mdata?.size ?: 0
    }

    /**
     * list is indexed by the same position as mdata, so it must hold at least getCount() entries.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return list[position].title
    }

    fun getTabItemView(position: Int): View {
        // Inflated with no parent, so the returned view is not attached to anything; the caller
        // places it.
        val tabView: View = LayoutInflater.from(mContext).inflate(R.layout.item_task_tab, null)
        val view = tabView.findViewById<TextView>(R.id.tv_info)
        view.setTextColor(Color.parseColor("#636363"))
        view.text=list[position].title
        return tabView
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment: Fragment = getItem(position)
        if (!fragment.isAdded()) { // 如果fragment还没有added
            val ft: FragmentTransaction = fragmentManager.beginTransaction()
            ft.add(fragment, fragment.javaClass.simpleName)
            ft.commitAllowingStateLoss()
            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中,用异步的方式来执行。
             * 如果想要立即执行这个等待中的操作,就要调用这个方法(只能在主线程中调用)。
             * 要注意的是,所有的回调和相关的行为都会在这个调用中被执行完成,因此要仔细确认这个方法的调用位置。
             */
            fragmentManager.executePendingTransactions()
        }
        // executePendingTransactions above ensures the fragment's view exists by now; the parent
        // check keeps a view already in the pager from being added a second time.
        if (fragment.getView()!!.getParent() == null) {
            container.addView(fragment.getView()) // 为viewpager增加布局
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) { //不移除view
    }

    init {
        fragmentManager = fm
    }
}
