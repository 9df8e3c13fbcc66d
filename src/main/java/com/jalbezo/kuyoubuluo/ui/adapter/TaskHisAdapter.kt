/*
 * Binds each task-history entry to an item_task_his row with the game name, a status label mapped
 * from the numeric status, the task logo loaded through ImageLoader, the type name and the
 * creation time.
 */
package com.jalbezo.kuyoubuluo.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.ui.bean.GetTaskListBean
import com.jalbezo.kuyoubuluo.util.ImageLoader

class TaskHisAdapter : BaseQuickAdapter<GetTaskListBean, BaseViewHolder>(R.layout.item_task_his) {

    override fun convert(helper: BaseViewHolder, item: GetTaskListBean) {
        helper.setText(R.id.tv_game_name, item.gameName)

        // Codes 5 and 6 share one label; a code not listed here sets no status text.
        when (item.status) {
            0 -> helper.setText(R.id.tv_status, "审核通过")
            1 -> helper.setText(R.id.tv_status, "未接单")
            2 -> helper.setText(R.id.tv_status, "已接单")
            3 -> helper.setText(R.id.tv_status, "已超时")
            4 -> helper.setText(R.id.tv_status, "已关闭")
            5, 6 -> helper.setText(R.id.tv_status, "待审核")
            7 -> helper.setText(R.id.tv_status, "未通过")
            8 -> helper.setText(R.id.tv_status, "用户取消")
        }
        // Passes the raw taskLogo value to ImageLoader.loadImageScale, which puts the image into
        // the taskLogo view.
        ImageLoader.loadImageScale(context, helper.getView<ImageView>(R.id.taskLogo), item.taskLogo)
        helper.setText(R.id.tv_typeName, item.typeName)
        helper.setText(R.id.tv_time, item.createTime)
    }
}
