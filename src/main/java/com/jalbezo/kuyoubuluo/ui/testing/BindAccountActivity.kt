/*
 * Lists the bound account IDs stored by the add flow under "account1" and "account2", and reloads
 * them on every resume. Tapping lin_add starts that flow for slot "1" or "2". tv_next opens
 * GradeActivity once at least one ID is displayed.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.util.Log
import android.view.View

import com.luck.picture.lib.tools.SPUtils
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import kotlinx.android.synthetic.main.activity_bind_account.*

//绑定账户
class BindAccountActivity : BaseKActivity(), View.OnClickListener  {
    override fun layoutId(): Int =R.layout.activity_bind_account

    override fun useImmersionBar(): Boolean =true

    var typeAccount=""//绑定(1、2)

    var account1=""
    var account2=""

    override fun onResume() {
        super.onResume()
        // Re-reading on each resume makes a bind finished in AddCount2Activity appear when the
        // user comes back.
        account1=SPUtils.getInstance().getString("account1")
        account2=SPUtils.getInstance().getString("account2")
        Log.i(">>account1",account1)
        Log.i(">>account2",account2)
        // Both slots filled: both rows are shown and lin_add is hidden, so no further account can
        // be added.
        if (!StringUtils.isEmpty(account1)&&!StringUtils.isEmpty(account2)){
            rel_account1.visibility=View.VISIBLE
            rel_account2.visibility=View.VISIBLE
            v_line.visibility=View.VISIBLE
            lin_add.visibility=View.GONE
            tv_account1.text=account1
            tv_account2.text=account2
        }

        // Only the first slot filled: row 1 is shown and lin_add stays visible, so the user can
        // add the second slot.
        if (!StringUtils.isEmpty(account1)){
            rel_account1.visibility=View.VISIBLE
            v_line.visibility=View.VISIBLE
            tv_account1.text=account1
        }
    }

    override fun initView() {

    }

    override fun initData() {
        im_back.setOnClickListener(this)
        tv_qq.setOnClickListener(this)
        tv_look.setOnClickListener(this)
        lin_add.setOnClickListener(this)
        tv_next.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.im_back->{
                finish()
            }

            R.id.lin_add->{
                // The slot is chosen from the displayed text of tv_account1, not from the account1
                // field.
                if (StringUtils.isEmpty(tv_account1.text.toString().trim())){
                    typeAccount="1"
                }else{
                    typeAccount="2"
                }
                var intent= Intent(mContext, AddCount1Activity::class.java)
                intent.putExtra("typeAccount",typeAccount)
                startActivity(intent)
            }
            R.id.tv_qq->{
                jumpQQ()
            }
            R.id.tv_look->{
                startActivity(Intent(mContext,Step1Activity::class.java))
            }
            R.id.tv_next->{

                // Both checks read the displayed rows rather than the stored strings.
                if (StringUtils.isEmpty(tv_account1.text.toString().trim())
                    && StringUtils.isEmpty(tv_account2.text.toString().trim())
                ) {
                    ToastUtils.showShort("请至少绑定一个账号ID")
                    return
                }

                var intent = Intent(mContext, GradeActivity::class.java)
                // account1 is always put, even when it is empty.
                intent.putExtra("account1", account1)
                // tv_account2 is filled only when both keys are present, so account2 goes along
                // only in that case.
                if (!StringUtils.isEmpty(tv_account2.text.toString().trim())) {
                    intent.putExtra("account2", account2)
                }

                startActivity(intent)
            }
        }
    }

}
