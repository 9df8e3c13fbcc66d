/*
 * Runs the withdrawal screen: it shows the cash-out options from the server in a three-column
 * grid, lets the user pick one, shows that option's fee and the amount plus fee, and submits the
 * chosen amount. The presenter is attached in initView, and the option list is requested there
 * once. The account info is requested on every onResume, and its reply sets the balance that each
 * pick is checked against and the bank-card row. The fields money, charges, total and
 * withdrawableMoney hold the current selection and the balance between these callbacks.
 */
package com.jalbezo.kuyoubuluo.ui.my

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.adapter.WithdrawalAdapter
import com.jalbezo.kuyoubuluo.ui.bean.CashOutListBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.ui.my.http.MyContract
import com.jalbezo.kuyoubuluo.ui.my.http.MyPresenter
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_withdrawal.*

class WithdrawalActivity : BaseKActivity(), View.OnClickListener, MyContract.View {
    // Created on first use. initView attaches this activity to it before any request is sent.
    private val mPresenter by lazy {
        MyPresenter(
            mContext
        )
    }
    var withdrawalAdapter: WithdrawalAdapter? = null
    // Holds the options from the last list reply. The click handler indexes it by adapter
    // position, so it must hold the same items the adapter shows.
    var data = ArrayList<CashOutListBean>()
    var charges = ""
    // The amount string sent by cashOut. It is empty until a list arrives or an option is picked,
    // and tv_next refuses to submit while it is empty.
    var money = ""
    var total = 0f
    // The balance parsed from MyInfoBean.money. It stays 0 until onMyInfoSus runs, so before then
    // every option with a positive amount is refused.
    var withdrawableMoney = 0f
    var myInfoBean: MyInfoBean? = null
    override fun layoutId() = R.layout.activity_withdrawal


    override fun initView() {

        mPresenter.attachView(this)
        rev_list.layoutManager = GridLayoutManager(mContext, 3)
        withdrawalAdapter = WithdrawalAdapter()
        rev_list.adapter = withdrawalAdapter
        withdrawalAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (withdrawableMoney < data[position].money.toFloat()) {
                ToastUtils.showShort("金额不足")
                return@setOnItemClickListener
            }
            // Clears every flag first so that only the tapped option ends up selected.
            for (datum in data) {
                datum.isSelect = false

            }
            data[position].isSelect = true
            money = data[position].money
            charges = " " + data[position].charges + "元 "
            tv_charges.text = charges
            // The fee text carries the currency suffix; strip it before adding it to the amount
            val chargesFloat = charges.replace("元", "").toFloat()
            val money = data[position].money.toFloat()
            // Example: a fee of "2" becomes " 2元 ", then " 2 ", which parses as 2.0 because float
            // parsing ignores the spaces around it. An amount of "100" then gives a total of
            // 102.0, shown as " 102.0 元".
            total = chargesFloat + money
            tv_total.text = " $total 元"
            withdrawalAdapter!!.notifyDataSetChanged()


        }
        // Requested after the adapter is set, because the reply fills it.
        mPresenter.cashOutList()
    }

    // Runs again when the user comes back from AddCardActivity, so a newly bound card shows up.
    override fun onResume() {
        super.onResume()
        mPresenter.myInfo()
    }

    override fun initData() {
        im_back.setOnClickListener(this)
        lin_add.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }

    override fun useImmersionBar() = true


    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> {
                finish()
            }

            R.id.lin_add -> {
                val intent = Intent(mContext, AddCardActivity::class.java)
                // Sends null if the myInfo reply has not arrived yet.
                intent.putExtra("bean", myInfoBean)
                startActivity(intent)
            }
            R.id.tv_next -> {
                if (StringUtils.isEmpty(money)) {
                    ToastUtils.showShort("请选择提现金额")
                    return
                }
                // On success, onCashOutSus shows the server message and closes the screen.
                mPresenter.cashOut(money)
            }
        }
    }

    override fun onFail(msg: String) {
    }

    // Preselects the first option and works out its fee and total the same way the click handler
    // does, but without checking the balance. For an empty list, data is cleared but the adapter
    // and the earlier money value are left alone.
    override fun onCashOutListSus(list: List<CashOutListBean>) {
        data.clear()
        if (!StringUtils.isEmpty(list)) {
            data.addAll(list)
            money = data[0].money
            charges = " " + data[0].charges + "元 "
            tv_charges.text = charges
            val chargesFloat = charges.replace("元", "").toFloat()
            val money1 = data[0].money.toFloat()
            total = chargesFloat + money1
            tv_total.text = " $total 元"
            withdrawalAdapter!!.setNewData(data)
        }
    }

    override fun onBindBankSus(info: String) {
        ToastUtils.showShort(info)
        finish()
    }

    override fun onCashOutSus(info: String) {
        ToastUtils.showShort(info)
        finish()
    }

    override fun onMyInfoSus(bean: MyInfoBean) {
        myInfoBean = bean

        tv_avaibalAmt.text = bean.avaibalAmt
        withdrawableMoney = bean.money.toFloat()
        tv_money.text = "约" + bean.money + "元"
        // Shows the card row with the masked number when a card number exists, and otherwise shows
        // the add-card prompt.
        if (!StringUtils.isEmpty(bean.bankNo)) {
            rel_num.visibility = View.VISIBLE
            tv_add.visibility = View.GONE
            tv_num.text = "${bean.bankName}  ${StringUtils.hideCardNo(bean.bankNo)}"
        } else {
            rel_num.visibility = View.GONE
            tv_add.visibility = View.VISIBLE

        }


    }


}
