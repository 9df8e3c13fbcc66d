/*
 * Shows a result screen that, when it is started with a "num" extra, makes the lin container
 * visible and fills tv_num from that extra. The back icon closes the screen, tv_next opens
 * InputInviterActivity, and tv_qq calls jumpQQ from the base class.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.view.View

import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import kotlinx.android.synthetic.main.activity_grade_sus.*

class GradeSusActivity : BaseKActivity(), View.OnClickListener {

    // Holds the "num" extra, and stays empty when the screen was started without one.
    var num = ""


    override fun layoutId(): Int {
        return R.layout.activity_grade_sus
    }

    override fun useImmersionBar(): Boolean {
        return true
    }

    override fun initView() {
        // Without the extra, lin keeps the visibility set in the layout and tv_num keeps its
        // layout text.
        if(intent.hasExtra("num")){
            num=intent.getStringExtra("num")!!
            lin.visibility=View.VISIBLE
            if("0"==num){
                tv_num.text = "恭喜你，获得" + num + "贝壳 ! !"
            }else{
                tv_num.text =  num
            }
        }
    }


    override fun initData() {
        im_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        tv_qq.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> {
                finish()
            }
            R.id.tv_next -> {
                startActivity(Intent(mContext, InputInviterActivity::class.java))
            }
            R.id.tv_qq -> {
                jumpQQ()
            }
            else -> {
            }
        }
    }


}
