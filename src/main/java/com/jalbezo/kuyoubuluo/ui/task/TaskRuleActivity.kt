/*
 * Shows a fixed task-flow screen whose right-hand title text doubles as a button. Back closes the
 * screen, and the right-hand text calls jumpQQ.
 */
package com.jalbezo.kuyoubuluo.ui.task

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity

class TaskRuleActivity :BaseKActivity() , View.OnClickListener{
    override fun layoutId(): Int {
        return R.layout.activity_task_rule
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "任务流程"
        findViewById<TextView>(R.id.tv_right).text = "qq帮助"
    }

    override fun initData() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            // Wired in initData together with the back image; both share this click handler.
            R.id.tv_right ->{
                jumpQQ()
            }
            R.id.image_back ->{
                finish()
            }
        }
    }
}
