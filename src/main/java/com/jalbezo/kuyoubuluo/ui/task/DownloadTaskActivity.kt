/*
 * Shows one task's details, lets the user upload two screenshots and submits or cancels the task
 * through TaskPresenter. initView reads the task id and asks the presenter for details, and
 * onTaskDetailsSus fills the screen and stores the order id, the accounts and gamePlace that later
 * clicks use. Picking an image for slot one or two returns to onActivityResult with request code
 * 200 or 300, and the image is sent through OSSUtils. On success the resulting URL is posted to
 * the handler, which stores it and shows the image. Submit needs both URLs, and the presenter's
 * success callbacks close the screen.
 */
package com.jalbezo.kuyoubuluo.ui.task

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.lxj.xpopup.XPopup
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

import kotlinx.android.synthetic.main.activity_download_task.*

import com.jalbezo.kuyoubuluo.ui.task.http.TaskContract
import com.jalbezo.kuyoubuluo.ui.task.http.TaskPresenter
import com.jalbezo.kuyoubuluo.view.XPosExamplePopup

class DownloadTaskActivity : BaseKActivity(), View.OnClickListener, TaskContract.View {
    /**
     * Built only when gamePlace is non-empty, so it stays null until task details have loaded.
     */
    var xPosExamplePopup: XPosExamplePopup? = null
    /**
     * Created lazily on first use; initView attaches this view before the first request so that
     * presenter callbacks have a target.
     */
    private val mPresenter by lazy { TaskPresenter(mContext) }
    /**
     * The default is always replaced in initView by the "tid" intent extra, and the !! there
     * throws if the extra is missing.
     */
    var tid: String = "4"
    /**
     * Filled from taptapIdSrc in onTaskDetailsSus; on submit the selected radio image picks which
     * of the two accounts is sent.
     */
    var account1: String = ""
    var account2: String = ""
    /**
     * Empty until the upload for its slot succeeds; submit refuses to run while either URL is
     * empty.
     */
    var uploadUrlone: String = ""
    var uploadUrltwo: String = ""
    var rid: String = ""
    var gamePlace: String = ""

    /**
     * Comes from the task details response and is the only key passed to subTask and cancelTask,
     * so both act on the last loaded order.
     */
    var orderid: String = ""

    /**
     * Bound to the looper of the thread that builds the activity. Upload callbacks post here so
     * that view changes run on that thread. Code 0 shows loading, and codes 1 and 2 store the URL
     * in msg.obj for slot one or two and load that image.
     */
    var handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    showLoading(mContext, "加载中...")
                }
                1 -> {
                    tv_upload_one.visibility = View.GONE
                    uploadUrlone = msg.obj.toString()
                    ImageLoader.loadImageScale(mContext, im_upload_one, uploadUrlone)
                }
                2 -> {
                    tv_upload_two.visibility = View.GONE
                    uploadUrltwo = msg.obj.toString()
                    ImageLoader.loadImageScale(mContext, im_upload_two, uploadUrltwo)
                }

            }
        }
    }


    override fun initView() {
        mPresenter.attachView(this)
        tv_title.text = "任务详情"
        tid = intent.getStringExtra("tid")!!
        // Account one is the default choice, so submit works even if the user never taps a
        // selector.
        im_select_one.isSelected = true

        mPresenter.taskDetails(tid)

    }

    override fun onTaskDetailsSus(bean: TaskDetailsBean) {
        orderid = bean.orderid
        ImageLoader.loadImageScale(mContext, im_task_logo, bean.taskLogo)
        tv_game_name.text = bean.gameName
        tv_basicAward.text = "+" + bean.basicAward + "贝壳"
        // The extra-award row is only ever made visible here; nothing hides it again.
        if (!StringUtils.isEmpty(bean.extraAward)) {
            lin_extraAward.visibility = View.VISIBLE
            tv_extraAward.text = "额外限时奖励：" + bean.extraAward + "贝壳"
        }
        // Splits at the last comma. For example, "a,b,c" gives account1 "a,b" and account2 "c".
        // Only this branch reveals the second selector, so account2 can only be chosen when a
        // comma was present.
        if (bean.taptapIdSrc.contains(",")) {
            account1 = bean.taptapIdSrc.substring(0, bean.taptapIdSrc.lastIndexOf(","))
            account2 = bean.taptapIdSrc.substring(
                bean.taptapIdSrc.lastIndexOf(",") + 1,
                bean.taptapIdSrc.length
            )
            im_select_two.visibility = View.VISIBLE
            tv_id_two.visibility = View.VISIBLE
            tv_id_one.text = "ID:" + account1
            tv_id_two.text = "ID:" + account2
        } else {
            account1 = bean.taptapIdSrc
            tv_id_one.text = "ID:" + bean.taptapIdSrc
        }

        tv_tips_one.text = bean.step1
        tv_tips_one_1.text = bean.step2
        tv_tips_two.text = bean.step3
        tv_tips_three.text = bean.step4
        gamePlace = bean.gamePlace
        ImageLoader.loadImageScale(mContext, im_tips_four, bean.step5)
        tv_tips_five.text = bean.step6

        ImageLoader.loadImageScale(mContext, im_tips_five, bean.step7)

        // toInt throws on a non-numeric expireTime. A value of zero or less starts no countdown,
        // and the end listener only shows a toast; it does not block submit.
        if (!StringUtils.isEmpty(bean.expireTime)) {
            val time = bean.expireTime
            if (time.toInt() > 0) {
                cv_countdownView.start(time.toLong())
                cv_countdownView.setOnCountdownEndListener {
                    ToastUtils.showShort("任务时间到，请结束操作")
                }
            }
        }
    }

    /**
     * A failed details load closes the screen, because every later action needs orderid.
     */
    override fun onTaskDetailfail() {
        finish()
    }

    override fun initData() {
        image_back.setOnClickListener(this)
        im_select_one.setOnClickListener(this)
        im_select_two.setOnClickListener(this)
        tv_open.setOnClickListener(this)
        im_upload_one.setOnClickListener(this)
        im_upload_two.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_pos_example.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // getLaunchIntentForPackage returns null when the package is not installed; any
            // exception thrown by startActivity falls into the toast below.
            R.id.tv_open -> {
                try {
                    startActivity(packageManager.getLaunchIntentForPackage("com.taptap"))
                } catch (e: Exception) {
                    ToastUtils.showShort("无法打开，请查看是否安装此应用")
                }
            }

            R.id.image_back -> {
                finish()
            }

            // The two selectors act as a pair: tapping one always clears the other, so exactly one
            // stays selected.
            R.id.im_select_one -> {
                im_select_one.isSelected = true
                im_select_two.isSelected = false
            }

            R.id.im_select_two -> {
                im_select_one.isSelected = false
                im_select_two.isSelected = true
            }

            R.id.im_upload_one -> {
                // The numbers are request codes. onActivityResult maps 200 to slot one and 300 to
                // slot two.
                Upload.uploadCardPhoto(mContext, 200)
            }

            R.id.im_upload_two -> {
                Upload.uploadCardPhoto(mContext, 300)
            }

            R.id.tv_pos_example -> {
                // gamePlace is empty until details arrive, so taps before then do nothing.
                if (!StringUtils.isEmpty(gamePlace)) {
                    xPosExamplePopup =
                        XPopup.Builder(mContext).enableDrag(true)
                            .asCustom(XPosExamplePopup(mContext,
                                gamePlace,
                                object : XPosExamplePopup.DialogDelegate {
                                    override fun onCallContent() {

                                    }
                                })) as XPosExamplePopup
                    xPosExamplePopup!!.show()
                }
            }

            R.id.tv_submit -> {
                if (!StringUtils.isEmpty(uploadUrlone) && !StringUtils.isEmpty(uploadUrltwo)) {
                    // Both URLs are joined with a comma, slot one first, as the photo field.
                    val photo = "$uploadUrlone,$uploadUrltwo"
                    var taptap = ""
                    // This reads the selection state itself. If im_select_one is not selected,
                    // account2 is sent.
                    if (im_select_one.isSelected) {
                        taptap = account1
                    } else {
                        taptap = account2
                    }
                    mPresenter.subTask(photo, orderid, taptap)
                } else {
                    ToastUtils.showShort("请检查两张截图是否都已上传")
                }
            }

            // Cancel has no confirmation and no guard; it sends whatever orderid currently holds,
            // which is empty before details load.
            R.id.tv_cancel -> {
                mPresenter.cancelTask(orderid)
            }
        }
    }

    override fun onSubTaskSus(info: String) {
        ToastUtils.showShort(info)
        finish()
    }

    override fun onCancelTaskSus(info: String) {
        ToastUtils.showShort(info)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent means no picture came back, so nothing is uploaded.
        if (data != null) {
            when (requestCode) {
                200 -> {
                    // Only the first picked item is used; indexing [0] throws if the list is
                    // empty.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    OSSUtils.newInstance(this)
                        .putObjectMethod(
                            "userinfo_avatar",
                            selectList[0].compressPath,
                            object : ProgressCallback<PutObjectRequest, PutObjectResult> {
                                override fun onProgress(
                                    putObjectRequest: PutObjectRequest,
                                    currentSize: Long,
                                    totalSize: Long,

                                    ) {
                                    // Runs on every progress report, so a show-loading message can
                                    // be queued many times during one upload.
                                    handler.sendEmptyMessage(0)
                                }

                                override fun onSuccess(
                                    putObjectRequest: PutObjectRequest,
                                    putObjectResult: PutObjectResult,
                                    url: String,
                                ) {
                                    // Loading is hidden after the queued show, while the URL
                                    // reaches the views through message 1.
                                    hideLoading()
                                    // Message code 1 marks slot one; the handler stores obj as
                                    // uploadUrlone.
                                    var message = Message()
                                    message.what = 1
                                    message.obj = url
                                    handler.sendMessage(message)

                                }

                                override fun onFailure(
                                    putObjectRequest: PutObjectRequest,
                                    clientException: ClientException,
                                    serviceException: ServiceException,
                                ) {
                                    // The slot's URL and image stay as they were, so a failed
                                    // retry keeps any earlier successful upload.
                                    hideLoading()
                                    showToast("截图上传失败，请重新上传")
                                }

                            })
                }
                // Same flow as code 200, but the result goes to slot two through message code 2.
                300 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    OSSUtils.newInstance(this)
                        .putObjectMethod(
                            "userinfo_avatar",
                            selectList[0].compressPath,
                            object : ProgressCallback<PutObjectRequest, PutObjectResult> {
                                override fun onProgress(
                                    putObjectRequest: PutObjectRequest,
                                    currentSize: Long,
                                    totalSize: Long,
                                ) {
                                    handler.sendEmptyMessage(0)
                                }

                                override fun onSuccess(
                                    putObjectRequest: PutObjectRequest,
                                    putObjectResult: PutObjectResult,
                                    url: String,
                                ) {
                                    hideLoading()
                                    var message = Message()
                                    // Code 2 routes the URL to uploadUrltwo and im_upload_two.
                                    message.what = 2
                                    message.obj = url
                                    handler.sendMessage(message)

                                }

                                override fun onFailure(
                                    putObjectRequest: PutObjectRequest,
                                    clientException: ClientException,
                                    serviceException: ServiceException,
                                ) {
                                    // On failure nothing is posted to the handler, so uploadUrltwo
                                    // stays as it was.
                                    hideLoading()
                                    showToast("截图上传失败，请重新上传")
                                }

                            })
                }
            }
        }
    }

    // The back key is swallowed; the task is left through the back button or cancel.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the screen only closes through finish calls
        // elsewhere. Every other key goes to the default handling.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * BaseKActivity inflates this layout; the synthetic view references above depend on its ids.
     */
    override fun layoutId(): Int {
        return R.layout.activity_download_task
    }

    /**
     * Required by TaskContract.View but unused on this screen, like the two overrides below.
     */
    override fun onGetCommentSus(bean: CommentBean) {

    }


    override fun onUploadCommentSus(info: String) {

    }


    /**
     * Presenter errors reach this empty override, so this screen shows nothing for them.
     */
    override fun onFail(msg: String) {

    }
}
