/*
 * Hosts four pages in one container and switches between them by hiding the visible page and
 * showing the chosen one. A switch can come from a bottom tab click or from an event bus message.
 * initView fills the tab array and the page array in matching order, and adds all four pages with
 * only the first shown. currentTabIndex tracks the visible page, while index holds the requested
 * one until the switch finishes. A task notice, arriving as an intent extra or as a JSON event,
 * opens a popup whose callback starts one of three task screens. Back must be pressed twice within
 * two seconds to exit.
 */
package com.jalbezo.kuyoubuluo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.base.EventCustom
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.ui.knife.KnifeFragment
import com.jalbezo.kuyoubuluo.ui.kuobo.KuoBoFragment
import com.jalbezo.kuyoubuluo.ui.my.MyFragment
import com.jalbezo.kuyoubuluo.ui.task.AppointmentTaskActivity
import com.jalbezo.kuyoubuluo.ui.task.CommentTaskActivity
import com.jalbezo.kuyoubuluo.ui.task.DownloadTaskActivity
import com.jalbezo.kuyoubuluo.ui.task.TaskFragment
import com.jalbezo.kuyoubuluo.util.ToastUtils
import com.jalbezo.kuyoubuluo.view.push.PushBean
import org.simple.eventbus.Subscriber
import com.jalbezo.kuyoubuluo.view.XTaskPopup

class MainActivity : BaseKActivity() {
    /**
     * Filled by initTab in the same order as fragments, so position i in both arrays is the same
     * page; entries are nullable because findViewById may find no view.
     */
    private lateinit var mTabs: Array<TextView?>
    /**
     * Set by initFragment; setTab and onTabClicked index it with !!, so a switch must not run
     * before initView.
     */
    private var fragments: Array<Fragment>? = null
    /**
     * Starts at 0 to match the task page that initFragment leaves visible.
     */
    private var currentTabIndex = 0
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
     * the first press always prompt.
     */
    private var exitTime: Long = 0
    /**
     * Written by onTabClicked or the event handler just before the switch code reads it.
     */
    private var index: Int = 0
    var xTaskPopup: XTaskPopup? = null
    var pushBean: PushBean? = null
    lateinit var taskFragment: TaskFragment
    lateinit var kuoBoFragment:KuoBoFragment
    lateinit var knifeFragment: KnifeFragment
    lateinit var myFragment: MyFragment

    override fun initData() {

    }

    override fun initView() {
        initTab()
        initFragment()
        // Only a launch carrying the pushBean extra opens the popup here.
        if (intent.hasExtra("pushBean")) {
            pushBean = intent.getSerializableExtra("pushBean") as PushBean?
            showTaskPopup(pushBean!!)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the extra means this intent no longer reports pushBean, so the popup is not
        // raised from it a second time.
        intent.removeExtra("pushBean")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initFragment adds the four pages anew, so none are restored from a recreated activity's
        // state; restored copies would stack under them.
        super.onCreate(null)
    }

    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Hides the visible page, shows the page at index and moves the selected state across the tab
     * views. When index equals currentTabIndex no transaction is made and only the selected state
     * is rewritten. For example, with currentTabIndex 0 and index 1 the task page is hidden, the
     * kuobo page is shown, and currentTabIndex becomes 1.
     */
    fun setTab() {
        if (currentTabIndex != index) {
            val trx = supportFragmentManager.beginTransaction()
            trx.hide(fragments!![currentTabIndex])
            // initFragment already adds all four pages, so this only adds a page the manager does
            // not hold before show is applied to it.
            if (!fragments!![index].isAdded) {
                trx.add(R.id.fragment_container, fragments!![index])
            }
            trx.show(fragments!![index]).commit()
        }
        // Clearing the old tab before selecting the new one matters: when both indexes are equal,
        // the tab ends up selected rather than cleared.
        mTabs[currentTabIndex]?.isSelected = false
        // 把当前tab设为选中状态
        mTabs[index]?.isSelected = true
        currentTabIndex = index
    }

    /**
     * Receives every EventCustom posted on the bus because useEventBus returns true; only the
     * KUOBO and TASKING tags are acted on, and any other tag is ignored.
     */
    @Subscriber
    fun onEventMainThread(eventCustom: EventCustom) {
        if (Keys.KUOBO == eventCustom.tag) {
            index = 1
            // Same status bar and colour setup that onTabClicked applies for the second tab, so
            // the switch looks the same whichever way it starts.
            val mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.fitsSystemWindows(false)
            mImmersionBar.statusBarColor(R.color.transparent)
            mImmersionBar.init()
            findViewById<TextView>(R.id.btn_task).setTextColor(resources.getColor(R.color.cB5B8BE))
            findViewById<TextView>(R.id.btn_kuobo).setTextColor(resources.getColor(R.color.c0E0F0F))
            findViewById<TextView>(R.id.btn_knife).setTextColor(resources.getColor(R.color.cB5B8BE))
            findViewById<TextView>(R.id.btn_my).setTextColor(resources.getColor(R.color.cB5B8BE))
            setTab()
        }else if(Keys.TASKING == eventCustom.tag){
            // content1 is read as PushBean JSON; the parsed bean replaces any earlier pushBean
            // before the popup opens.
            pushBean= Gson().fromJson(eventCustom.content1, PushBean::class.java)
            showTaskPopup(pushBean!!)
        }
    }

    /**
     * Builds a draggable popup with no shadow behind it, keeps it in xTaskPopup and shows it at
     * once. The content callback picks a screen by taskType: "1" opens the appointment task, "2"
     * the download task and "3" the comment task, each given the task id as the "tid" extra. Any
     * other type opens nothing.
     */
    fun showTaskPopup(bean:PushBean){
        xTaskPopup = XPopup.Builder(mContext)
            .enableDrag(true)
            .hasShadowBg(false)
            .asCustom(
                XTaskPopup(
                    mContext,
                    bean,
                    object : XTaskPopup.DialogDelegate {
                        override fun onCallContent() {
                            when(bean.taskType){
                                "1"->{
                                    val intent = Intent(mContext, AppointmentTaskActivity::class.java)
                                    intent.putExtra("tid", bean.taskId)
                                    startActivity(intent)
                                }
                                "2"->{
                                    val intent =
                                        Intent(mContext, DownloadTaskActivity::class.java)
                                    intent.putExtra("tid", bean.taskId)
                                    startActivity(intent)
                                }
                                "3"->{
                                    val intent = Intent(mContext, CommentTaskActivity::class.java)
                                    intent.putExtra("tid", bean.taskId)
                                    startActivity(intent)
                                }
                            }
                        }

                    })) as XTaskPopup
        xTaskPopup!!.show()
    }

    /**
     * Collects the four tab views in page order, marks the first selected and colours its text
     * dark with the other three grey.
     */
    private fun initTab() {
        mTabs = arrayOf(
            findViewById(R.id.btn_task),
            findViewById(R.id.btn_kuobo),
            findViewById(R.id.btn_knife),
            findViewById(R.id.btn_my)
        )
        // 把第一个tab设为选中状态
        mTabs[currentTabIndex]?.isSelected = true
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.fitsSystemWindows(false)
        mImmersionBar.statusBarColor(R.color.transparent)
        mImmersionBar.init()
        findViewById<TextView>(R.id.btn_task).setTextColor(resources.getColor(R.color.c0E0F0F))
        findViewById<TextView>(R.id.btn_kuobo).setTextColor(resources.getColor(R.color.cB5B8BE))
        findViewById<TextView>(R.id.btn_knife).setTextColor(resources.getColor(R.color.cB5B8BE))
        findViewById<TextView>(R.id.btn_my).setTextColor(resources.getColor(R.color.cB5B8BE))
    }

    /**
     * Makes new instances of all four pages on each call and commits them in one transaction to
     * fragment_container, with only the task page visible. Each page is also kept in its own
     * field.
     */
    private fun initFragment() {
        taskFragment = TaskFragment()
        kuoBoFragment = KuoBoFragment()
        knifeFragment = KnifeFragment()
        myFragment = MyFragment()
        fragments = arrayOf(
            taskFragment,
            kuoBoFragment,
            knifeFragment,
            myFragment
        )
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, taskFragment)
            .show(taskFragment)
            .add(R.id.fragment_container, kuoBoFragment)
            .hide(kuoBoFragment)
            .add(R.id.fragment_container, knifeFragment)
            .hide(knifeFragment)
            .add(R.id.fragment_container, myFragment)
            .hide(myFragment)
            .show(taskFragment)
            .commit()
    }

    /**
     * Maps the clicked view's id to an index from 0 to 3, resets the status bar, and colours only
     * the clicked tab's text dark. It then switches pages. An id outside the four leaves index
     * unchanged, so no transaction runs and only the selected state is rewritten.
     */
    fun onTabClicked(view: View) {
        when (view.id) {
            R.id.btn_task -> {
                index = 0
                val mImmersionBar = ImmersionBar.with(this)
                mImmersionBar.fitsSystemWindows(false)
                mImmersionBar.statusBarColor(R.color.transparent)
                mImmersionBar.init()
                findViewById<TextView>(R.id.btn_task).setTextColor(resources.getColor(R.color.c0E0F0F))
                findViewById<TextView>(R.id.btn_kuobo).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_knife).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_my).setTextColor(resources.getColor(R.color.cB5B8BE))
            }
            R.id.btn_kuobo -> {
                index = 1
                val mImmersionBar = ImmersionBar.with(this)
                mImmersionBar.fitsSystemWindows(false)
                mImmersionBar.statusBarColor(R.color.transparent)
                mImmersionBar.init()
                findViewById<TextView>(R.id.btn_task).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_kuobo).setTextColor(resources.getColor(R.color.c0E0F0F))
                findViewById<TextView>(R.id.btn_knife).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_my).setTextColor(resources.getColor(R.color.cB5B8BE))
            }
            R.id.btn_knife -> {
                index = 2
                val mImmersionBar = ImmersionBar.with(this)
                mImmersionBar.fitsSystemWindows(false)
                mImmersionBar.statusBarColor(R.color.transparent)
                mImmersionBar.init()
                findViewById<TextView>(R.id.btn_task).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_kuobo).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_knife).setTextColor(resources.getColor(R.color.c0E0F0F))
                findViewById<TextView>(R.id.btn_my).setTextColor(resources.getColor(R.color.cB5B8BE))
            }
            R.id.btn_my -> {
                index = 3
                val mImmersionBar = ImmersionBar.with(this)
                mImmersionBar.fitsSystemWindows(false)
                mImmersionBar.statusBarColor(R.color.transparent)
                mImmersionBar.init()
                findViewById<TextView>(R.id.btn_task).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_kuobo).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_knife).setTextColor(resources.getColor(R.color.cB5B8BE))
                findViewById<TextView>(R.id.btn_my).setTextColor(resources.getColor(R.color.c0E0F0F))
            }
        }
        // Same steps as setTab, so a change to how pages switch has to be made in both places.
        if (currentTabIndex != index) {
            val trx = supportFragmentManager.beginTransaction()
            trx.hide(fragments!![currentTabIndex])
            if (!fragments!![index].isAdded) {
                trx.add(R.id.fragment_container, fragments!![index])
            }
            trx.show(fragments!![index]).commit()
        }
        mTabs[currentTabIndex]?.isSelected = false
        // 把当前tab设为选中状态
        mTabs[index]?.isSelected = true
        currentTabIndex = index
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only a back key down is handled; every other key goes to the default handling. The first
        // press, or one more than 2000 ms after the last prompt, shows a toast and records the
        // time, while a press within 2000 ms calls exitApp. For example, with a prompt at 10000, a
        // press at 11500 gives 1500 and exits; a press at 12500 gives 2500, which prompts again
        // and sets exitTime to 12500.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                App.instances.exitApp()
            }
            // Returning true consumes the press, so default back handling does not finish the
            // activity.
            true
        } else super.onKeyDown(keyCode, event)
    }
}
