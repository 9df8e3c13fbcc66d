/*
 * Shows the user's ID and available balance on the "my" tab and opens the withdrawal, detail and
 * task history screens. The info is requested again on every onResume, so values changed on
 * another screen appear when the user returns. The KuoBo entry posts an event instead of starting
 * an activity.
 */
package com.jalbezo.kuyoubuluo.ui.my

import android.content.Intent
import android.view.View
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKFragment
import com.jalbezo.kuyoubuluo.base.EventCustom
import com.jalbezo.kuyoubuluo.base.Keys
import com.jalbezo.kuyoubuluo.ui.bean.CashOutListBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.ui.my.http.MyContract
import com.jalbezo.kuyoubuluo.ui.my.http.MyPresenter
import kotlinx.android.synthetic.main.layout_my.*
import org.simple.eventbus.EventBus

class MyFragment : BaseKFragment(), View.OnClickListener, MyContract.View {
    private val mPresenter: MyPresenter by lazy { MyPresenter(mContext) }
    override fun getLayoutId(): Int {
        return R.layout.layout_my
    }


    override fun initView() {
        mPresenter.attachView(this)

    }

    override fun lazyLoad() {
        tv_withdrawal.setOnClickListener(this)
        tv_detailed.setOnClickListener(this)
        tv_task_his.setOnClickListener(this)
        tv_kuobo.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.myInfo()
    }

    override fun onFail(msg: String) {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_withdrawal -> {
                startActivity(Intent(mContext, WithdrawalActivity::class.java))
            }
            R.id.tv_detailed -> {
                startActivity(Intent(mContext, DetailedActivity::class.java))
            }
            R.id.tv_task_his -> {
                startActivity(Intent(mContext, TaskHisActivity::class.java))
            }
            R.id.tv_kuobo -> {
                // The event carries only the Keys.KUOBO tag on the default EventBus; the switch of
                // screen is left to whichever subscriber reacts to that tag.
                var eventCustom = EventCustom()
                eventCustom.tag = Keys.KUOBO
                EventBus.getDefault().post(eventCustom)
            }
        }
    }

    override fun onMyInfoSus(bean: MyInfoBean) {
        // avaibalAmt is shown as the string the server sends, with no formatting.
        tv_id.text = "ID:" + bean.mid
        tv_avaibalAmt.text = bean.avaibalAmt
    }

    override fun onCashOutListSus(list: List<CashOutListBean>) {

    }

    override fun onCashOutSus(info: String) {

    }

    override fun onBindBankSus(info: String) {

    }
}
