/*
 * Shows the level tasks for one of up to two account IDs passed as intent extras and lets the user
 * switch between them, claim an award and play a progress animation. initView reads the accounts,
 * selects the first tab and calls getLevel. onGetLevelSus fills four task rows with names,
 * thresholds and check marks. Each tab click updates the selection views and type, then calls
 * getLevel again for that account. tv_next calls getAward, and onGetAwardSus opens
 * GradeSusActivity with the award count.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.bean.GetLevelBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.view.CircleProgressView

import com.jalbezo.kuyoubuluo.ui.testing.http.GradeAContract
import com.jalbezo.kuyoubuluo.ui.testing.http.GradeAPresenter

class GradeActivity : BaseKActivity(), View.OnClickListener, GradeAContract.View {

    private val mPresenter by lazy {
        GradeAPresenter(mContext)
    }

    /**
     * account2 stays empty when there is no "account2" extra, and this code makes lin_accoun2
     * visible only when that extra exists.
     */
    var account1 = ""
    var account2 = ""
    var type = "1"
    override fun initView() {
        mPresenter.attachView(this)
        findViewById<TextView>(R.id.tv_account1).setSelected(true)
        // "account1" is a required extra: the !! throws if it is absent.
        account1 = intent.getStringExtra("account1")!!
        findViewById<View>(R.id.v_line1).isSelected = true
        findViewById<TextView>(R.id.tv_account1).text="ID:${account1}"
        if (intent.hasExtra("account2")) {
            account2 = intent.getStringExtra("account2")!!
            findViewById<TextView>(R.id.tv_account2).text="ID:${account2}"
            findViewById<LinearLayout>(R.id.lin_accoun2).setVisibility(View.VISIBLE)
        }
        // For example, account1 "123" gives the header "123评分".
        findViewById<TextView>(R.id.tv_account).text=account1+"评分"
        mPresenter.getLevel(account1)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.im_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_accoun1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_accoun2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qq).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_start).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> {
                finish()
            }
            // Selects the first tab: clears the second tab's selected state, sets type to "1",
            // updates the header and reloads tasks for account1.
            R.id.lin_accoun1 -> {
                type = "1"
                findViewById<TextView>(R.id.tv_account1).isSelected = true
                findViewById<View>(R.id.v_line1).isSelected = true
                findViewById<TextView>(R.id.tv_account2).isSelected = false
                findViewById<View>(R.id.v_line2).isSelected = false
                findViewById<TextView>(R.id.tv_account).text=account1+"评分"
                mPresenter.getLevel(account1)
            }
            // Mirror of the first tab: the second tab's views become selected, type becomes "2",
            // and tasks reload for account2.
            R.id.lin_accoun2 -> {
                type = "2"
                findViewById<TextView>(R.id.tv_account1).isSelected = false
                findViewById<View>(R.id.v_line1).isSelected = false
                findViewById<TextView>(R.id.tv_account2).isSelected = true
                findViewById<View>(R.id.v_line2).isSelected = true
                findViewById<TextView>(R.id.tv_account).text=account2+"评分"
                mPresenter.getLevel(account2)
            }
            R.id.tv_next -> {
                mPresenter.getAward()
            }
            R.id.tv_qq -> {
                jumpQQ()
            }
            // Each click restarts the animation with showAnimation(70, 1500) and registers a new
            // listener on the same view.
            R.id.rel_start->{
                findViewById<CircleProgressView>(R.id.cpv).isDiamonds=true
                findViewById<CircleProgressView>(R.id.cpv).showAnimation(70,1500)
                findViewById<CircleProgressView>(R.id.cpv).setOnChangeListener(object : CircleProgressView.OnChangeListener {
                    override fun onProgressChanged(progress: Float, max: Float) {
                        // toInt truncates, so any progress from 70.0 up to but not including 71
                        // counts as reaching 70 and reveals im_finish.
                        if (progress.toInt()==70){
                            findViewById<ImageView>(R.id.im_finish).setVisibility(View.VISIBLE)
                        }
                    }
                })
            }
        }
    }


    override fun onMyInfoSus(bean: MyInfoBean) {

    }

    override fun onGetLevelSus(bean: GetLevelBean) {
        // Rows are filled only when the list is non-empty and holds exactly four entries. Any
        // other response leaves the rows as they were.
        if (!StringUtils.isEmpty(bean.getTaskList()) && bean.getTaskList()!!.size == 4) {
            findViewById<TextView>(R.id.tv_task1).text = bean.getTaskList()!!.get(0)!!.getTypeName()
            // Threshold label, for example activeNum 30 shows "≥30分".
            findViewById<TextView>(R.id.tv_fraction1).text =
                "≥${bean.getTaskList()!!.get(0)!!.getActiveNum()}分"
            findViewById<TextView>(R.id.tv_task2).text = bean.getTaskList()!!.get(1)!!.getTypeName()
            findViewById<TextView>(R.id.tv_fraction2).text =
                "≥${bean.getTaskList()!!.get(1)!!.getActiveNum()}分"
            findViewById<TextView>(R.id.tv_task3).text = bean.getTaskList()!!.get(2)!!.getTypeName()
            findViewById<TextView>(R.id.tv_fraction3).text =
                "≥${bean.getTaskList()!!.get(2)!!.getActiveNum()}分"
            findViewById<TextView>(R.id.tv_task4).text = bean.getTaskList()!!.get(3)!!.getTypeName()
            findViewById<TextView>(R.id.tv_fraction4).text =
                "≥${bean.getTaskList()!!.get(3)!!.getActiveNum()}分"

            // Only the exact string "false" clears the check mark, so null or any other value of
            // getNum1 shows it as selected. The same rule applies to all four rows below.
            if ("false".equals(bean.getTaskList()!!.get(0)!!.getNum1())){
                findViewById<ImageView>(R.id.im_check_one).isSelected=false
            }else{
                findViewById<ImageView>(R.id.im_check_one).isSelected=true
            }

            if ("false".equals(bean.getTaskList()!!.get(1)!!.getNum1())){
                findViewById<ImageView>(R.id.im_check_two).isSelected=false
            }else{
                findViewById<ImageView>(R.id.im_check_two).isSelected=true
            }

            if ("false".equals(bean.getTaskList()!!.get(2)!!.getNum1())){
                findViewById<ImageView>(R.id.im_check_three).isSelected=false
            }else{
                findViewById<ImageView>(R.id.im_check_three).isSelected=true
            }

            if ("false".equals(bean.getTaskList()!!.get(3)!!.getNum1())){
                findViewById<ImageView>(R.id.im_check_four).isSelected=false
            }else{
                findViewById<ImageView>(R.id.im_check_four).isSelected=true
            }

        }
    }

    /**
     * An empty award string is sent as "0" in the "num" extra, so GradeSusActivity always receives
     * a value.
     */
    override fun onGetAwardSus(str: String) {
        val intent = Intent(mContext, GradeSusActivity::class.java)
        if (!StringUtils.isEmpty(str)) {
            intent.putExtra("num", str)
        } else {
            intent.putExtra("num", "0")
        }
        startActivity(intent)
    }

    override fun onFail(msg: String) {

    }

    override fun layoutId() = R.layout.activity_grade

    override fun useImmersionBar(): Boolean {
        return true
    }
}
