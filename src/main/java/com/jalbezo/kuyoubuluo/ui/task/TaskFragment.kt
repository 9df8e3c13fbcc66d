/*
 * Drives a search screen. Pressing start swaps the start text for a searching layout and asks the
 * presenter to search; the presenter is attached in initView and reports back through
 * onSearchTaskSus and onSearchTaskFail. A result with status 2 is broadcast as JSON on the
 * EventBus under Keys.TASKING, and a failed search restores the start text after two seconds. Each
 * time the fragment is shown again, another search runs.
 */
package com.jalbezo.kuyoubuluo.ui.task

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKFragment
import com.jalbezo.kuyoubuluo.base.EventCustom
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.view.push.PushBean
import org.simple.eventbus.EventBus
import com.jalbezo.kuyoubuluo.ui.task.http.FindTaskContract
import com.jalbezo.kuyoubuluo.ui.task.http.FindTaskPresenter

class TaskFragment : BaseKFragment() , View.OnClickListener,FindTaskContract.View{
    /**
     * Built on first use from mContext.
     */
    private val mPresenter by lazy {
        FindTaskPresenter(mContext)
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun lazyLoad() {
        view!!.findViewById<LinearLayout>(R.id.lin_task_rule).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.lin_task_set).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_start).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_task
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only becoming visible triggers a search; hiding does nothing.
        if (!hidden){
            mPresenter.searchTask()
        }
    }
    override fun onClick(v: View) {
        when(v.id){
            R.id.lin_task_rule -> {
                startActivity(Intent(mContext,TaskRuleActivity::class.java))
            }
            R.id.lin_task_set -> {
                startActivity(Intent(mContext,TaskSetActivity::class.java))
            }
            R.id.tv_start -> {
                view!!.findViewById<TextView>(R.id.tv_start).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rel_find).visibility = View.VISIBLE
                mPresenter.searchTask()
            }
        }
    }


    /**
     * Errors reported here leave the screen as it is.
     */
    override fun onFail(msg: String) {
    }

    override fun onSearchTaskSus(bean: PushBean) {
        // Any other status posts nothing. For status 2, the whole bean travels as JSON in
        // content1.
        if (2 == bean.status){
            val event = EventCustom()
            event.tag = Keys.TASKING
            event.content1 = Gson().toJson(bean)
            EventBus.getDefault().post(event)
        }
    }

    override fun onSearchTaskFail(){
        // Posts to the current thread's looper, so the searching layout stays up for two seconds
        // before the start text returns.
        Handler(Looper.myLooper()!!).postDelayed({
            // The fragment's view may be gone by the time this runs
            val root = view ?: return@postDelayed
            root.findViewById<TextView>(R.id.tv_start).visibility = View.VISIBLE
            root.findViewById<RelativeLayout>(R.id.rel_find).visibility = View.GONE
        },2000)
    }
}
