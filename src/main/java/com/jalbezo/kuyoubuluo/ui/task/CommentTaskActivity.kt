/*
 * Screen for a comment task: it loads task details for the "tid" extra through TaskPresenter,
 * shows the reward, one or two account IDs, step hints and an optional countdown, then lets the
 * user fetch, copy and report a comment text. The user also picks two screenshots, each uploaded
 * through OSSUtils, and submits both URLs with the order id and the chosen account. State filled
 * in by presenter and upload callbacks (orderid, account1/account2, rid, gamePlace,
 * uploadUrlone/uploadUrltwo) is read later by onClick. Copy needs rid from a fetched comment, and
 * submit needs both upload URLs.
 */
package com.jalbezo.kuyoubuluo.ui.task

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.lxj.xpopup.XPopup
import com.willy.ratingbar.ScaleRatingBar
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.bean.CommentBean
import com.jalbezo.kuyoubuluo.ui.bean.TaskDetailsBean
import com.jalbezo.kuyoubuluo.util.ImageLoader
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import com.jalbezo.kuyoubuluo.util.Upload
import com.jalbezo.kuyoubuluo.util.oss.OSSUtils
import com.jalbezo.kuyoubuluo.util.oss.ProgressCallback

import com.jalbezo.kuyoubuluo.ui.task.http.TaskContract
import com.jalbezo.kuyoubuluo.ui.task.http.TaskPresenter
import com.jalbezo.kuyoubuluo.view.XPosExamplePopup

/***
 * 评论型任务
 */
class CommentTaskActivity : BaseKActivity(), View.OnClickListener, TaskContract.View {
    var xPosExamplePopup: XPosExamplePopup? = null
    /**
     * Built on first access, which is attachView in initView, so the presenter exists before any
     * request is sent.
     */
    private val mPresenter : TaskPresenter by lazy { TaskPresenter(mContext) }
    /**
     * Replaced by the intent extra in initView before any request uses it.
     */
    var tid:String="3"
    /**
     * Filled from taptapIdSrc in onTaskDetailsSus; account2 stays empty when only one ID is given.
     */
    var account1:String="";
    var account2:String="";
    override fun initView() {
        mPresenter.attachView(this)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "任务详情"
        // The starting intent must carry a "tid" extra; without it the !! throws and the screen
        // never loads.
        tid = intent.getStringExtra("tid")!!
        // The first account starts selected, so submit sends account1 unless the user taps the
        // second icon.
        findViewById<ImageView>(R.id.im_select_one).isSelected = true
        mPresenter.taskDetails(tid);
    }

    /**
     * Set from task details and passed to subTask and cancelTask; it is empty until details have
     * loaded.
     */
    var orderid:String="";



    override fun onTaskDetailsSus(bean: TaskDetailsBean) {
        orderid = bean.getOrderid()
        ImageLoader.loadImageScale(mContext,findViewById(R.id.im_task_logo),bean.taskLogo);
        findViewById<TextView>(R.id.tv_game_name).text = bean.gameName
        findViewById<TextView>(R.id.tv_basicAward).text = "+"+bean.basicAward+ "贝壳"
        if(!StringUtils.isEmpty(bean.extraAward)){
            findViewById<LinearLayout>(R.id.lin_extraAward).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_extraAward).text = "额外限时奖励："+bean.extraAward+"贝壳"
        }
        // Splits at the last comma, so "a,b,c" gives account1 "a,b" and account2 "c"; the second
        // selector and ID label are only made visible here.
        if (bean.taptapIdSrc.contains(",")){
            account1=bean.taptapIdSrc.substring(0,bean.taptapIdSrc.lastIndexOf(","))
            account2=bean.taptapIdSrc.substring(bean.taptapIdSrc.lastIndexOf(",")+1,bean.taptapIdSrc.length)
            findViewById<ImageView>(R.id.im_select_two).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_id_two).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_id_one).text="ID:"+account1
            findViewById<TextView>(R.id.tv_id_two).text="ID:"+account2
        }else{
            account1=bean.taptapIdSrc
            findViewById<TextView>(R.id.tv_id_one).text="ID:"+bean.taptapIdSrc
        }
        findViewById<TextView>(R.id.tv_tips_one).text = bean.step1
        findViewById<TextView>(R.id.tv_tips_two).text = bean.step2
        findViewById<TextView>(R.id.tv_tips_three).text = bean.step3
        gamePlace = bean.gamePlace
        ImageLoader.loadImageScale(mContext,findViewById(R.id.im_tips_four),bean.step4);
        findViewById<TextView>(R.id.tv_tips_four).text = bean.step5
        ImageLoader.loadImageScale(mContext,findViewById(R.id.im_tips_five),bean.step6);


        //进行结束时间计算
        if (!StringUtils.isEmpty(bean.expireTime)){
            // Only a positive value starts the countdown; an empty value leaves it idle. The end
            // listener only shows a toast and does not block submitting.
            if (bean.expireTime.toInt()>0) {
                findViewById<CountdownView>(R.id.cv_countdownView).start(bean.expireTime.toLong())
                findViewById<CountdownView>(R.id.cv_countdownView).setOnCountdownEndListener {
                    ToastUtils.showShort("任务时间到，请结束操作")
                }

            }
        }
    }

    /**
     * A failed detail load closes the screen, since nothing else can work without orderid.
     */
    override fun onTaskDetailfail() {
        finish()
    }

    /**
     * Generic failures are ignored here; nothing is reset or shown.
     */
    override fun onFail(msg: String) {
    }

    /**
     * Every listener is this activity, so all taps are routed through the when in onClick by view
     * id.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.im_select_one).setOnClickListener(this)
        findViewById<ImageView>(R.id.im_select_two).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_open).setOnClickListener(this)
        findViewById<ImageView>(R.id.im_upload_one).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_comment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change).setOnClickListener(this)//重新获取评论内容
        findViewById<ImageView>(R.id.im_upload_two).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pos_example).setOnClickListener(this)//显示游戏位置示例
    }
    /**
     * Set only by handler messages 1 and 2 after a successful upload; submit checks both.
     */
    var uploadUrlone:String="";
    var uploadUrltwo:String="";
    /**
     * Set by onGetCommentSus; the copy action refuses to run while it is empty.
     */
    var rid:String=""//评论编号
    var gamePlace:String="";
    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_back ->{//返回
                finish()
            }
            R.id.im_select_one->{//选取第一个TapTap账号
                findViewById<ImageView>(R.id.im_select_one).isSelected = true
                findViewById<ImageView>(R.id.im_select_two).isSelected = false
            }
            R.id.im_select_two->{//选取第二个TapTap账号
                findViewById<ImageView>(R.id.im_select_one).isSelected = false
                findViewById<ImageView>(R.id.im_select_two).isSelected = true
            }
            R.id.tv_open->{//打开TapTap
                try
                {
                    // If the app is not installed the launch intent is null; the catch turns any
                    // launch failure into a toast.
                    startActivity(packageManager.getLaunchIntentForPackage("com.taptap"));
                }
                catch (e:Exception) {
                    ToastUtils.showShort("无法打开，请查看是否安装此应用");
                }
            }
            R.id.im_upload_one->{//上传第一张截图
                // Request code 200 is matched in onActivityResult to upload the first screenshot;
                // 300 is used for the second.
                Upload.uploadCardPhoto(mContext,200)
            }
            R.id.tv_get_comment->{//获取评论内容
                mPresenter.getComment(tid)
            }
            R.id.tv_copy->{//复制评论内容
                // A comment must be fetched first, because the copy is reported to the server by
                // its rid.
                if (StringUtils.isEmpty(rid)){
                    ToastUtils.showShort("请先获取评论内容")
                    return
                }
                val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The text shown in tv_content is copied before the copy is reported, whatever the
                // result of that report.
                manager.setText(findViewById<TextView>(R.id.tv_content).text.toString())
                mPresenter.uploadComment(rid)//提交复制
            }
            R.id.tv_change->{//重新获取评论内容
                // Same request as the fetch button; a new reply overwrites rid and the shown text.
                mPresenter.getComment(tid)
            }
            R.id.im_upload_two->{//上传第二张截图
                Upload.uploadCardPhoto(mContext,300)
            }
            R.id.tv_submit -> {
                // Both screenshots must have finished uploading, not just been picked.
                if (StringUtils.isEmpty(uploadUrlone)||StringUtils.isEmpty(uploadUrltwo)){
                    ToastUtils.showShort("请检查两张截图是否都已上传")
                    return
                }
                // The two URLs are joined with a comma, for example "u1" and "u2" become "u1,u2".
                val url:String = uploadUrlone+","+uploadUrltwo
                // The second icon is only visible when two IDs were parsed, so account2 is
                // normally chosen only then.
                var account = if (findViewById<ImageView>(R.id.im_select_one).isSelected) account1 else account2
                mPresenter.subTask(url,orderid,account)
            }
            R.id.tv_cancel ->{
                mPresenter.cancelTask(orderid)
            }
            R.id.tv_pos_example->{//显示游戏位置示例
                // The example popup is shown only when task details supplied a game place; its
                // delegate callback does nothing.
                if (!StringUtils.isEmpty(gamePlace)){
                    xPosExamplePopup =
                        XPopup.Builder(mContext).enableDrag(true)
                            .asCustom(XPosExamplePopup(mContext, gamePlace,object :XPosExamplePopup.DialogDelegate{
                                override fun onCallContent() {

                                }
                            }))
                            .show() as XPosExamplePopup
                }

            }
        }
    }
    /**
     * Created with the looper of the thread that builds the activity, so messages from upload
     * callbacks are handled there. Code 0 shows the loading dialog, 1 and 2 store and display the
     * first or second uploaded URL.
     */
    var handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Sent on every progress event, so showLoading may be called many times during one
                // upload.
                0 -> showLoading(mContext, "加载中...")
                1 -> {//第一个图片上传成功
                    findViewById<TextView>(R.id.tv_upload_one).visibility = View.GONE
                    uploadUrlone = msg.obj.toString()
                    ImageLoader.loadImageScale(mContext, findViewById(R.id.im_upload_one),uploadUrlone)
                }
                2 -> {//第二个图片上传成功
                    findViewById<TextView>(R.id.tv_upload_two).visibility = View.GONE
                    uploadUrltwo = msg.obj.toString()
                    ImageLoader.loadImageScale(mContext, findViewById(R.id.im_upload_two),uploadUrltwo)
                }
            }
        }
    }


    /**
     * 获取评论成功
     */
    override fun onGetCommentSus(bean: CommentBean) {
        // Kept for the copy action, which reports this id through uploadComment.
        rid = bean.rid
        findViewById<TextView>(R.id.tv_content).text = bean.content
        // The comment level is shown as a star rating by converting it to a float.
        findViewById<ScaleRatingBar>(R.id.comment_percent_bar).setRating(bean.level.toFloat())
    }

    /**
     * 上传评论复制成功
     */
    override fun onUploadCommentSus(info: String) {
        ToastUtils.showShort("复制评论成功")
    }

    /**
     * 提交任务成功
     */
    override fun onSubTaskSus(info: String) {
        // A successful submit shows the server message and closes the screen.
        ToastUtils.showShort(info)
        finish()
    }

    /**
     * Cancelling likewise shows the message and leaves the task screen.
     */
    override fun onCancelTaskSus(info: String) {
        ToastUtils.showShort(info)
        finish()
    }

    /**
     * 截图选择回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, such as when the picker is left without choosing, is ignored; resultCode
        // itself is not checked.
        if (data != null) {
            if (200 == requestCode) {
                //进行第一张图片的上传
                val localMedia = PictureSelector.obtainMultipleResult(data)
                // Uploads the compressed path of the first selected item; on success the URL is
                // posted with what 1, so the field is set in handleMessage rather than here.
                OSSUtils.newInstance(this)
                    .putObjectMethod(
                        "userinfo_avatar", localMedia[0].compressPath,
                        object : ProgressCallback<PutObjectRequest, PutObjectResult> {
                            override fun onProgress(
                                putObjectRequest: PutObjectRequest,
                                currentSize: Long,
                                totalSize: Long
                            ) {
                                handler.sendEmptyMessage(0)
                            }

                            override fun onSuccess(
                                putObjectRequest: PutObjectRequest,
                                putObjectResult: PutObjectResult,
                                url: String
                            ) {
                                //图片上传成功回调
                                hideLoading()
                                val message = Message()
                                message.what = 1
                                message.obj = url
                                handler.sendMessage(message)
                            }

                            override fun onFailure(
                                putObjectRequest: PutObjectRequest,
                                clientException: ClientException,
                                serviceException: ServiceException
                            ) {
                                //图片上传失败回调
                                hideLoading()
                                // On failure the earlier URL, if any, is left in place, so the
                                // user can pick again.
                                showToast("截图上传失败，请重新上传")
                            }
                        })
            } else if (300 == requestCode) {
                //进行第二张图片的上传
                val localMedia = PictureSelector.obtainMultipleResult(data)
                // Same flow as the first upload, but success posts what 2 so uploadUrltwo and the
                // second image are updated.
                OSSUtils.newInstance(this)
                    .putObjectMethod(
                        "userinfo_avatar", localMedia[0].compressPath,
                        object : ProgressCallback<PutObjectRequest, PutObjectResult> {
                            override fun onProgress(
                                putObjectRequest: PutObjectRequest,
                                currentSize: Long,
                                totalSize: Long
                            ) {
                                handler.sendEmptyMessage(0)
                            }

                            override fun onSuccess(
                                putObjectRequest: PutObjectRequest,
                                putObjectResult: PutObjectResult,
                                url: String
                            ) {
                                //图片上传成功回调
                                hideLoading()
                                val message = Message()
                                message.what = 2
                                message.obj = url
                                handler.sendMessage(message)
                            }

                            override fun onFailure(
                                putObjectRequest: PutObjectRequest,
                                clientException: ClientException,
                                serviceException: ServiceException
                            ) {
                                //图片上传失败回调
                                hideLoading()
                                showToast("截图上传失败，请重新上传")
                            }
                        })
            }
        }
    }

    /**
     * The hardware back key is consumed, so the screen can only be left through the back icon,
     * submit, cancel or a failed detail load.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Layout used by the base activity to build this screen.
     */
    override fun layoutId(): Int {
        return R.layout.activity_task_del_one
    }
}
