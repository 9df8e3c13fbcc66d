/*
 * Checks, then binds, an account through AddCountPresenter, and shows a timed progress bar while
 * the check runs. Pressing tv_check sets isCheck, resets num, shows the full overlay, starts a
 * self-reposting runnable that adds 1 to num every TIME ms, and asks the presenter to check. The
 * check callbacks clear isCheck, record isSus, jump the bar to 98 and hide the overlay. tv_next
 * binds only after a successful check. A bind result writes the account, or an empty string, under
 * the "account1" or "account2" key chosen by typeAccount.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup

import com.luck.picture.lib.tools.SPUtils
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_count2.*

import com.jalbezo.kuyoubuluo.ui.testing.http.AddCountContract
import com.jalbezo.kuyoubuluo.ui.testing.http.AddCountPresenter

//绑定账户--检测
class AddCount2Activity : BaseKActivity(), View.OnClickListener,AddCountContract.View {
    override fun layoutId(): Int =R.layout.activity_add_count2

    override fun useImmersionBar(): Boolean =true

    /**
     * Built on first access, which is the attachView call in initView.
     */
    private val mPresenter: AddCountPresenter by lazy {
        AddCountPresenter(mContext)
    }

    var account = ""

    override fun initView() {
        mPresenter.attachView(this)
        // Both `!!` reads throw if an extra is absent. AddCount1Activity puts both.
        account = intent.getStringExtra("account")!!
        typeAccount = intent.getStringExtra("typeAccount")!!
    }

    override fun initData() {
        im_back.setOnClickListener(this)
        tv_check.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.im_back->{
                finish()
            }

            R.id.tv_check->{
                // isCheck blocks a second check, and a second runnable chain, until a check
                // callback clears it.
                if (!isCheck) {
                    isCheck = true
                    // Each check restarts the bar at 0. The first tick comes TIME (300) ms later.
                    num = 0
                    full.visibility = View.VISIBLE
                    handler.postDelayed(runnable, TIME.toLong())
                    mPresenter.checkAccount(account)
                } else {
                    ToastUtils.showShort("检测中,请勿点击")
                }

            }
            R.id.tv_next->{
                // isSus becomes true only in onCheckAccountSus, so binding needs a successful
                // check first.
                if (!isSus){
                    ToastUtils.showShort("请去检测账号")
                    return
                }
                mPresenter.bindAccount(account)

            }
        }
    }

    override fun onFail(msg: String) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any pending tick from touching the views after the activity is destroyed.
        handler.removeCallbacks(runnable)
    }

    //是否点击了检测
    var isCheck = false
    var isSus = false //账号检测成功
    override fun onCheckAccountSus(info: String) {
        isSus = true
        isCheck = false
        handler.dispatchMessage(Message())
        ToastUtils.showShort(info)
        lin_pass.visibility = View.VISIBLE
        tv_no_pass.visibility = View.GONE
        // The bar jumps to 98 however far the timed ticks had got.
        num = 98
        setPosWay()
        full.visibility = View.GONE
    }

    override fun onCheckAccountError(info: String) {
        isSus = false
        isCheck = false
        handler.dispatchMessage(Message())
        ToastUtils.showShort(info)
        lin_pass.visibility = View.GONE
        tv_no_pass.visibility = View.VISIBLE
        num = 98
        setPosWay()
        full.visibility = View.GONE
    }

    override fun onBindAccountSus(info: String) {
        ToastUtils.showShort(info)
        // Only "1" or "2" picks a storage key. Any other value stores nothing but still opens
        // AddCount3Activity.
        if (typeAccount.equals("1")){
            SPUtils.getInstance().put("account1",account)
        }else if (typeAccount.equals("2")){
            SPUtils.getInstance().put("account2",account)
        }
        var intent= Intent(mContext, AddCount3Activity::class.java)
        intent.putExtra("account",account)
        startActivity(intent)
    }

    override fun onBindAccountFail() {
        if (typeAccount.equals("1")){
            // An empty value makes BindAccountActivity treat that slot as unbound on its next
            // resume.
            SPUtils.getInstance().put("account1","")
        }else if (typeAccount.equals("2")){
            SPUtils.getInstance().put("account2","")
        }
    }

    var typeAccount=""//绑定(1、2)

    /**
     * 进度条分段显示
     **/
    var TIME = 300 //时间延迟
    var num: Int = 0
    /**
     * Bound to the looper of the thread that constructs the activity. The `!!` throws if that
     * thread has none.
     */
    var handler = Handler(Looper.myLooper()!!)
    var runnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // Each run reposts itself while num <= 100, so from 0 there are 101 ticks, about
                // 30 s, and the chain stops once num reaches 101.
                if (num <= 100) {
                    this@AddCount2Activity.handler.postDelayed(this, TIME.toLong())
                    ++num
                    setPosWay()
                } else {
                    this@AddCount2Activity.handler.dispatchMessage(Message())
                }
            } catch (e: Exception) {
                // Any exception from the view updates is only printed, and the chain is not
                // reposted after it.
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setPosWay() {
        progesss.progress = num
        // The label is read back from the bar, so it matches whatever value the bar actually
        // accepted.
        progesss_value.text =StringBuffer().append(progesss.progress).append("%").toString()
        // Posting defers setPos until the new text is laid out, so progesss_value.width reflects
        // it.
        progesss_value.post {
            setPos()
        }
    }

    /**
     * 设置滚动的位置
     */
    fun setPos() {
        // maxPos is the screen width in pixels minus 230, used as the track length for placing the
        // label.
        var maxPos = windowManager.defaultDisplay.width - 230
        val layoutParams = progesss_value.layoutParams
        val params = layoutParams as ViewGroup.MarginLayoutParams
        var index = progesss.progress + 3
        val valueWidth = progesss_value.width
        // Integer math, e.g. width 1080 gives maxPos 850. With valueWidth 100 and progress 50,
        // index 53 gives 450, so the margin is 450-70=380. Progress 97 gives 850+30>850, so the
        // margin is 850-110=740. Progress 0 gives 25<70, so the margin is 0.
        if (index * maxPos / 100 + 0.3 * valueWidth > maxPos) {
            params.leftMargin = (maxPos - valueWidth * 1.1).toInt()
        } else if (index * maxPos / 100 < valueWidth * 0.7) {
            params.leftMargin = 0
        } else {
            params.leftMargin = (index * maxPos / 100 - valueWidth * 0.7).toInt()
        }
        progesss_value.layoutParams = params
    }

}
