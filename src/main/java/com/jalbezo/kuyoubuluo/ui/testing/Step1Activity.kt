/*
 * First of four instruction screens linked by tv_next: Step1 opens Step2, Step2 opens Step3, and
 * Step3 opens Step4. Each screen's back icon finishes only that screen, which takes the user back
 * one step. Every screen turns on the immersion bar.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.view.View

import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import kotlinx.android.synthetic.main.activity_step1.*

class Step1Activity : BaseKActivity(), View.OnClickListener {


    override fun layoutId(): Int {
        return R.layout.activity_step1
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun initView() {
    }


    override fun initData() {
        im_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> {
                finish()
            }
            R.id.tv_next -> {
                startActivity(Intent(mContext, Step2Activity::class.java))
            }
            else -> {
            }
        }
    }


}
