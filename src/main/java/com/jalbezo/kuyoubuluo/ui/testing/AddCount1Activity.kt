/*
 * Collects an account ID typed twice and, when both entries match, opens AddCount2Activity with
 * that ID. The typeAccount value from the launching intent is only carried forward. initView reads
 * the extra, and initData attaches this activity as the click listener for the back and next
 * views.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.view.View

import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_add_count.*

//押镖绑定账户
class AddCount1Activity : BaseKActivity() , View.OnClickListener{
    override fun layoutId(): Int =R.layout.activity_add_count

    override fun useImmersionBar(): Boolean =true

    var typeAccount=""

    override fun initView() {
        // The `!!` throws if the intent has no "typeAccount" extra. BindAccountActivity always
        // sets it to "1" or "2".
        typeAccount=intent.getStringExtra("typeAccount")!!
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
                var account1=et_account1.text.toString().trim()
                var account2=et_account2.text.toString().trim()
                // Each empty field shows its own hint as the toast and stops here, so the
                // comparison below only sees two non-empty strings.
                if (StringUtils.isEmpty(account1)){
                    ToastUtils.showShort(et_account1.hint)
                    return
                }

                if (StringUtils.isEmpty(account2)){
                    ToastUtils.showShort(et_account2.hint)
                    return
                }

                // The comparison is exact after trimming, so "abc" and "ABC" count as different
                // IDs.
                if(account1.equals(account2)){
                    var intent= Intent(mContext, AddCount2Activity::class.java)
                    intent.putExtra("account",account1)
                    intent.putExtra("typeAccount",typeAccount)
                    startActivity(intent)
                }else{
                    // On a mismatch the user stays on this screen with both fields unchanged.
                    ToastUtils.showShort("账号ID不一致，请重新输入")
                }

            }
        }
    }

}
