/*
 * Collects an inviter ID and passes it to InputInviterPresenter, which reports back through the
 * InputInviterContract.View callbacks that this screen implements. The presenter is created lazily
 * and attached in initView, before any click can reach bindInviter. A successful bind, the skip
 * text in tv_right and the back icon all open MainActivity.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.view.View

import com.jalbezo.kuyoubuluo.MainActivity
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_input_inviter.*

import com.jalbezo.kuyoubuluo.ui.testing.http.InputInviterContract
import com.jalbezo.kuyoubuluo.ui.testing.http.InputInviterPresenter

class InputInviterActivity : BaseKActivity(), View.OnClickListener, InputInviterContract.View {


    /**
     * Built on first access with mContext, and the attachView call in initView is that first
     * access.
     */
    private val mPresenter: InputInviterPresenter by lazy {
        InputInviterPresenter(mContext)
    }


    override fun layoutId(): Int {
        return R.layout.activity_input_inviter
    }

    override fun initView() {
        mPresenter.attachView(this)
        tv_title.text = "填写邀请人ID"
        tv_right.text = "跳过"
    }


    override fun initData() {
        image_back.setOnClickListener(this)
        tv_determine.setOnClickListener(this)
        tv_right.setOnClickListener(this)
    }



    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_determine -> {
                // The input is trimmed, so text made only of spaces counts as empty: the field's
                // hint is shown as a toast and no request is sent.
                val inviterid = et_id.text.toString().trim()
                if (StringUtils.isEmpty(inviterid)) {
                    ToastUtils.showShort(et_id.hint)
                    return
                }
                mPresenter.bindInviter(inviterid)
            }
            R.id.tv_right -> {
                startActivity( Intent(mContext, MainActivity::class.java))
            }
            R.id.image_back->{
                startActivity( Intent(mContext, MainActivity::class.java))
            }
            else -> {
            }
        }
    }

    /**
     * The presenter calls this with a message, which is shown before MainActivity is opened.
     */
    override fun onBindInviterSus(info: String) {
        ToastUtils.showShort(info)
        startActivity( Intent(mContext, MainActivity::class.java))
    }

    override fun onFail(msg: String) {

    }
}
