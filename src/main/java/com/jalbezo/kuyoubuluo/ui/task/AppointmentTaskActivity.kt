/*
 * Shows one task, identified by the "tid" intent extra, and lets the user pick one of up to two
 * account IDs, attach a screenshot, and then submit or cancel the task. initView attaches the
 * presenter and requests the details, and onTaskDetailsSus fills the views and stores orderid, the
 * accounts and gamePlace for later clicks. Picking a screenshot returns through onActivityResult,
 * which uploads it. The upload callbacks post messages to handler, which stores uploadUrlone and
 * shows the image. Submit checks uploadUrlone, while submit and cancel both send the orderid taken
 * from the loaded details.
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
import com.luck.picture.lib.entity.LocalMedia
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

import kotlinx.android.synthetic.main.activity_appointment_task.*

import com.jalbezo.kuyoubuluo.ui.task.http.TaskContract
import com.jalbezo.kuyoubuluo.ui.task.http.TaskPresenter
import com.jalbezo.kuyoubuluo.view.XPosExamplePopup

class AppointmentTaskActivity:BaseKActivity(),View.OnClickListener,TaskContract.View {
    override fun layoutId()=R.layout.activity_appointment_task

    var xPosExamplePopup: XPosExamplePopup?=null;

    /**
     * Built on first access, which is the attachView call in initView, so mContext must already be
     * set by then.
     */
    private val mPresenter: TaskPresenter by lazy { TaskPresenter(mContext) }
    override fun initView() {
        mPresenter.attachView(this)
        tv_title.text="任务详情"
        // Replaces the default "2"; the !! throws if the activity is started without a "tid"
        // extra.
        tid=intent.getStringExtra("tid")!!
        // The first account starts selected, so submit sends account1 unless the user taps the
        // second selector.
        im_select_one.setSelected(true)
        mPresenter.taskDetails(tid)
    }

    var tid="2"
    var account1="";
    var account2="";
    /**
     * Set only by handler message 1 after a successful upload; submit refuses to proceed while it
     * is empty.
     */
    var uploadUrlone="";
    var uploadUrltwo="";
    var rid="";
    var gamePlace="";
    var orderid="";
    override fun onTaskDetailsSus(bean: TaskDetailsBean) {
        // Kept for cancelTask and subTask; until details arrive it stays empty and those calls
        // send an empty order id.
        orderid=bean.orderid
        ImageLoader.loadImageScale(mContext,im_task_logo, bean.taskLogo)
        tv_game_name.text= bean.gameName
        tv_basicAward.text="+"+bean.basicAward+"贝壳"
        if(!StringUtils.isEmpty(bean.extraAward)){
            lin_extraAward.visibility= View.VISIBLE
            tv_extraAward.text="额外限时奖励："+bean.extraAward+"贝壳"
        }
        // Splits at the last comma only, so "a,b,c" gives account1 "a,b" and account2 "c"; the
        // second selector and label are made visible only in this case.
        if(bean.taptapIdSrc.contains(",")){
            account1=bean.taptapIdSrc.substring(0,bean.taptapIdSrc.lastIndexOf(","))
            account2=bean.taptapIdSrc.substring(bean.taptapIdSrc.lastIndexOf(",")+1,bean.taptapIdSrc.length)
            im_select_two.visibility=View.VISIBLE
            tv_id_two.visibility=View.VISIBLE
            tv_id_one.setText("ID:"+account1)
            tv_id_two.setText("ID:"+account2)
        }else{
            account1=bean.taptapIdSrc
            tv_id_one.setText("ID:"+bean.taptapIdSrc)
        }
        tv_tips_one.text=bean.step1
        tv_tips_one_1.text=bean.step2
        tv_tips_two.text=bean.step3
        tv_tips_three.text=bean.step4
        gamePlace=bean.gamePlace
        ImageLoader.loadImageScale(mContext,im_tips_four,bean.step5)

        if(!StringUtils.isEmpty(bean.expireTime)) {
            // parseInt throws NumberFormatException on a non-numeric value; zero or negative
            // values skip the countdown.
            if (Integer.parseInt(bean.expireTime) > 0) {
                cv_countdownView.start(bean.expireTime.toLong())
                // When the countdown ends, only a toast is shown; the page stays open.
                cv_countdownView.setOnCountdownEndListener {
                    ToastUtils.showShort("任务时间到，请结束操作")
                }
            }
        }

    }

    override fun onTaskDetailfail() {
        // A failed detail load closes the page, since it has no data to act on.
        finish()
    }

    override fun onUploadCommentSus(info: String) {

    }

    override fun onGetCommentSus(bean: CommentBean) {

    }

    override fun initData() {
        image_back.setOnClickListener(this)
        im_select_one.setOnClickListener(this)
        im_select_two.setOnClickListener(this)
        tv_open.setOnClickListener(this)
        im_upload_one.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_pos_example.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.image_back->{
                finish()
            }
            // The two selectors act as a pair, so exactly one of them is selected; submit reads
            // im_select_one to pick the account.
            R.id.im_select_one->{
                im_select_one.setSelected(true)
                im_select_two.setSelected(false)
            }
            R.id.im_select_two->{
                im_select_one.setSelected(false)
                im_select_two.setSelected(true)
            }
            R.id.tv_open->{
                try {
                    startActivity(packageManager.getLaunchIntentForPackage("com.taptap"))
                } catch (e: Exception) {
                    ToastUtils.showShort("无法打开，请查看是否安装此应用")
                }
            }
            R.id.im_upload_one->{
                // Request code 200 is the value onActivityResult checks before it uploads the
                // chosen image.
                Upload.uploadCardPhoto(mContext,200)
            }
            R.id.tv_cancel->{
                mPresenter.cancelTask(orderid)
            }
            R.id.tv_pos_example->{
                // gamePlace is filled only by onTaskDetailsSus, so the example popup opens only
                // after details with a non-empty place have loaded.
                if(!StringUtils.isEmpty(gamePlace)) {
                    xPosExamplePopup = XPopup.Builder(mContext)
                        .enableDrag(true)
                        .asCustom(XPosExamplePopup(mContext, gamePlace, object : XPosExamplePopup.DialogDelegate {
                            override fun onCallContent() {
                            }
                        })) as XPosExamplePopup;
                    xPosExamplePopup!!.show()
                }
            }
            R.id.tv_submit->{
                if(StringUtils.isEmpty(uploadUrlone)) {
                    ToastUtils.showShort("请检查一张截图是否已上传")
                }else{
                    // With only the first screenshot, e.g. "u1" and "", this sends "u1," to the
                    // presenter.
                    var imageUrls=uploadUrlone+","+uploadUrltwo
                    var account=if(im_select_one.isSelected) account1 else account2
                    mPresenter.subTask(imageUrls,orderid,account)
                }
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
    /**
     * Bound to the looper of the thread that creates the activity. The upload callbacks reach the
     * views only through messages posted here.
     */
    var handler: Handler =object :Handler(Looper.myLooper()!!){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                0->{
                    // Sent on every progress callback, so showLoading runs once per progress step.
                    showLoading(mContext,"加载中...")
                }
                1->{
                    tv_upload_one.visibility=View.GONE
                    // msg.obj carries the URL string passed by onSuccess.
                    uploadUrlone=msg.obj.toString()
                    ImageLoader.loadImageScale(mContext,im_upload_one,uploadUrlone)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result, such as when no image was picked, returns before any upload starts.
        if (null == data) {
            return
        }

        if (200 == requestCode) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Uploads only the first picked item's compressed path; an empty selection list would
            // throw on get(0).
            OSSUtils.newInstance(this).putObjectMethod("userinfo_avatar", selectList.get(0).getCompressPath(), object :
                ProgressCallback<PutObjectRequest, PutObjectResult> {
                override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                    handler.sendEmptyMessage(0)
                }

                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult, url: String) {
                    // The loading state is hidden before the URL is posted to handler for the view
                    // update.
                    hideLoading()
                    val message: Message = Message()
                    message.what = 1
                    message.obj = url
                    handler.sendMessage(message)

                }
                override fun onFailure(request: PutObjectRequest, clientError: ClientException,
                                       serviceError: ServiceException) {
                    // On failure uploadUrlone keeps its previous value, so an earlier screenshot
                    // still counts for submit.
                    hideLoading()
                    showToast("截图上传失败，请重新上传")
                }
            })
        }


    }
    override fun onFail(msg: String) {

    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // back key is swallowed; the page is left through its buttons
            return true
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
