/*
 * Binds a bank card for the user passed in as the "bean" extra. initView fills in the holder name
 * and any saved card. initData wires the clicks and a watcher that derives the bank name from the
 * typed number. The bind click checks the input before calling MyPresenter.bindBank. Success
 * arrives in onBindBankSus, which shows the reply and closes the screen; the other MyContract.View
 * callbacks are left empty here.
 */
package com.jalbezo.kuyoubuluo.ui.my

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.bean.CashOutListBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.ui.my.http.MyContract
import com.jalbezo.kuyoubuluo.ui.my.http.MyPresenter
import com.jalbezo.kuyoubuluo.util.BankInfo
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_card.*

class AddCardActivity : BaseKActivity(), View.OnClickListener, MyContract.View {
    private val mPresenter: MyPresenter by lazy { MyPresenter(mContext) }
    var timer: CountDownTimer? = null
    var myInfoBean: MyInfoBean? = null;
    override fun layoutId(): Int {
        return R.layout.activity_add_card
    }

    override fun initView() {
        mPresenter.attachView(this)
        tv_title.text = ""
        // The cast allows null, but the following lines use !!, so the screen needs a "bean" extra
        // to open.
        myInfoBean = intent.getSerializableExtra("bean") as MyInfoBean?
        tv_name.text = myInfoBean!!.icName
        // Both card fields are filled in only when a card number is already saved.
        if (!StringUtils.isEmpty(myInfoBean!!.bankNo)) {
            xe_bank_no.setText(myInfoBean!!.bankNo)
            xe_bank_user.setText(myInfoBean!!.bankName)
        }
        // The timer runs 60 s with a tick each second. onTick shows the whole seconds left by
        // integer division, so l = 42500 reads 42s. onFinish enables the button again.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(l: Long) {
                tv_get_code.isEnabled = false
                tv_get_code.text = """${l / 1000}s"""
                tv_get_code.isSelected = true
            }

            override fun onFinish() {
                tv_get_code.isEnabled = true
                tv_get_code.text = "重新发送"
                tv_get_code.isSelected = false
            }
        }
    }

    override fun initData() {
        image_back.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        tv_bind.setOnClickListener(this)

        xe_bank_no.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fill in the bank name once enough of the card number is known
                if (xe_bank_no.text.toString().length >= 6) {
                    val name: String =
                        BankInfo.getNameOfBank(xe_bank_no.text.toString().toCharArray(), 0)
                    xe_bank_user.setText(name);
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun onFail(msg: String) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_bind -> {
                // The checks use the trimmed text, but the untrimmed values are what bindBank
                // receives.
                if (StringUtils.isEmpty(xe_bank_no.text.toString().trim())) {
                    ToastUtils.showShort("请输入银行卡号")
                    return
                }
                if (StringUtils.isEmpty(xe_bank_user.text.toString().trim())) {
                    ToastUtils.showShort("请输入银行卡类型")
                    return
                }
                mPresenter.bindBank(
                    myInfoBean!!.icName,
                    xe_bank_no.text.toString(),
                    xe_bank_user.text.toString()
                )
            }
            R.id.image_back -> {
                finish()
            }
        }
    }

    override fun onMyInfoSus(bean: MyInfoBean) {

    }

    override fun onCashOutListSus(list: List<CashOutListBean>) {

    }

    override fun onCashOutSus(info: String) {

    }

    override fun onBindBankSus(info: String) {
        ToastUtils.showShort(info)
        finish()
    }

}
