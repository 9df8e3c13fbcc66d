/*
 * Last screen of the step sequence. Its back icon finishes only this screen and returns to
 * Step3Activity, while tv_next closes the whole sequence at once.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.view.View

import com.jalbezo.kuyoubuluo.App
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import kotlinx.android.synthetic.main.activity_step4.*

class Step4Activity : BaseKActivity(), View.OnClickListener {

    override fun layoutId(): Int {
        return R.layout.activity_step4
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
                // Steps 1 to 3 stay open behind this screen, so each one's class is passed to
                // App.instances.finishActivity before this screen finishes itself.
                App.instances.finishActivity(Step3Activity::class.java)
                App.instances.finishActivity(Step2Activity::class.java)
                App.instances.finishActivity(Step1Activity::class.java)
                finish()
            }
            else -> {
            }
        }
    }


}
