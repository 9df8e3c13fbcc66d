/*
 * Shows the account ID passed in the intent. The back view closes only this screen, while tv_next
 * also closes AddCount2Activity and AddCount1Activity through App.instances so that the add flow
 * ends together.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.view.View

import com.jalbezo.kuyoubuluo.App
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import kotlinx.android.synthetic.main.activity_add_count3.*

//绑定账户-检测成功
class AddCount3Activity : BaseKActivity(), View.OnClickListener {
    override fun layoutId(): Int =R.layout.activity_add_count3

    var account=""

    override fun useImmersionBar(): Boolean =true

    override fun initView() {
        // The `!!` throws if no "account" extra was passed. AddCount2Activity always puts one.
        account=intent.getStringExtra("account")!!
        tv_account.text="ID:"+account
    }

    override fun initData() {
        im_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.im_back->{
                finish()
            }
            R.id.tv_next->{
                // Closes the earlier flow screens before this one, so back navigation does not
                // return into the add steps.
                App.instances.finishActivity(AddCount2Activity::class.java)
                App.instances.finishActivity(AddCount1Activity::class.java)
                finish()
            }
        }
    }
}
