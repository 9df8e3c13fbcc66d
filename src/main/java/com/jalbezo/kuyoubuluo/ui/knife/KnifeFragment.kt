/*
 * Shows a rating screen for one of up to two account IDs taken from the user's info. initView
 * attaches the fragment to a GradeAPresenter and requests that info. onMyInfoSus splits the
 * account string, selects the first account and asks for its level. onGetLevelSus then fills four
 * task rows, their check marks and the suggestion list. Tapping an account tab switches the
 * selection and requests that account's level, and the start button plays a progress animation.
 */
package com.jalbezo.kuyoubuluo.ui.knife

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKFragment
import com.jalbezo.kuyoubuluo.ui.adapter.SuggestAdapter
import com.jalbezo.kuyoubuluo.ui.bean.GetLevelBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.view.CircleProgressView
import kotlinx.android.synthetic.main.layout_knife.*
import com.jalbezo.kuyoubuluo.ui.testing.http.GradeAContract
import com.jalbezo.kuyoubuluo.ui.testing.http.GradeAPresenter

class KnifeFragment : BaseKFragment(), View.OnClickListener, GradeAContract.View {
    var suggestAdapter: SuggestAdapter? = null
    /**
     * Created on first use in initView, with the fragment's mContext.
     */
    private val mPresenter: GradeAPresenter by lazy { GradeAPresenter(mContext) }
    /**
     * These stay empty until onMyInfoSus fills them; account2 stays empty when the account string
     * has no comma.
     */
    var account1:String=""
    var account2:String=""
    var type = "1" //1 账号一 2 账号二评分

    override fun initView() {
        // Attached before myInfo so the reply can reach this view.
        mPresenter.attachView(this)
        tv_account1.isSelected = true
        mPresenter.myInfo()
        suggestAdapter = SuggestAdapter()
        rev_suggest.layoutManager = LinearLayoutManager(mContext)
        rev_suggest.adapter = suggestAdapter
        rev_suggest.clearFocus()
        rev_suggest.isFocusable = false
    }

    override fun onMyInfoSus(bean: MyInfoBean) {
        // Splits at the first comma only: "a,b,c" gives account1 "a" and account2 "b,c", while "a"
        // gives account1 "a".
        if(bean.account.contains(",")){
            account1=bean.account.substring(0,bean.account.indexOf(","))
            account2=bean.account.substring(bean.account.indexOf(",")+1,bean.account.length)
        }else{
            account1=bean.account
        }
        v_line1.isSelected = true
        tv_account1.text = "ID:" + account1
        // The second tab is shown only when a second ID exists.
        if (!StringUtils.isEmpty(account2)) {
            tv_account2.text = "ID:" + account2
            lin_accoun2.visibility = View.VISIBLE
        }
        tv_account.text = "${account1}评分"
        mPresenter.getLevel(account1)
    }

    /**
     * Clicks are wired only here, so the tabs and start button do nothing before lazyLoad runs.
     */
    override fun lazyLoad() {
        lin_accoun1.setOnClickListener(this)
        lin_accoun2.setOnClickListener(this)
        rel_start.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lin_accoun1 -> {
                type = "1"
                tv_account1.isSelected = true
                v_line1.isSelected = true
                tv_account2.isSelected = false
                v_line2.isSelected = false
                tv_account.text = "${account1}评分"
                mPresenter.getLevel(account1)
            }
            R.id.lin_accoun2 -> {
                type = "2"
                tv_account1.isSelected = false
                v_line1.isSelected = false
                tv_account2.isSelected = true
                v_line2.isSelected = true
                tv_account.text = "${account2}评分"
                mPresenter.getLevel(account2)
            }
            R.id.rel_start -> {
                // The listener is set after showAnimation starts; the check mark appears when
                // progress, truncated to an int, reaches the same 70 passed to showAnimation.
                cpv.setDiamonds(true)
                cpv.showAnimation(70, 1500)
                cpv.setOnChangeListener(object : CircleProgressView.OnChangeListener {
                    override fun onProgressChanged(progress: Float, max: Float) {
                        if (progress.toInt() == 70) {
                            im_finish.visibility = View.VISIBLE
                        }
                    }
                })

            }

        }
    }

    override fun onFail(msg: String) {
    }

    override fun onGetLevelSus(bean: GetLevelBean) {
        // Rows are filled only when taskList has exactly four entries; any other size leaves the
        // previous row texts and checks unchanged.
        if (!StringUtils.isEmpty(bean.taskList)) {
            if(bean.taskList.size==4){
                tv_task1.text = bean.taskList[0].typeName
                tv_fraction1.text = "≥" + bean.taskList[0].activeNum + "分"
                tv_task2.text = bean.taskList[1].typeName
                tv_fraction2.text = "≥" + bean.taskList[1].activeNum + "分"
                tv_task3.text = bean.taskList[2].typeName
                tv_fraction3.text = "≥" + bean.taskList[2].activeNum + "分"
                tv_task4.text = bean.taskList[3].typeName
                tv_fraction4.text = "≥" + bean.taskList[3].activeNum + "分"

                // The suggestion list is replaced only when suggest is non-empty, so an empty
                // suggest keeps the earlier suggestions.
                if (!StringUtils.isEmpty(bean.suggest)) {
                    suggestAdapter!!.setNewData(bean.suggest)
                }

                // num1 is compared as text: only the exact string "false" clears the check, and
                // any other value, null included, sets it.
                if ("false" == bean.taskList[0].num1) {
                    im_check_one.isSelected = false
                } else {
                    im_check_one.isSelected = true
                }
                if ("false" == bean.taskList[1].num1) {
                    im_check_two.isSelected = false
                } else {
                    im_check_two.isSelected = true
                }
                if ("false" == bean.taskList[2].num1) {
                    im_check_three.isSelected = false
                } else {
                    im_check_three.isSelected = true
                }
                if ("false" == bean.taskList[3].num1) {
                    im_check_four.isSelected = false
                } else {
                    im_check_four.isSelected = true
                }
            }

        }
    }

    override fun onGetAwardSus(str: String) {
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_knife
    }
}
