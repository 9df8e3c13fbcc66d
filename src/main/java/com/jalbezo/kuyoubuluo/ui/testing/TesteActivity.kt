/*
 * Moves through the verification stages that myInfo reports in isAuth, one tap of tv_next at a
 * time. Each stage's work ends in a presenter call whose success handler fetches myInfo again, and
 * onMyInfoSus then sets the status text or leaves for the next screen, so the screen only advances
 * when the server's stage changes. Stage 1 gathers the installed apps, input methods and OAID on a
 * worker thread and uploads them. Stages 2 and 7 open the ID popup, upload each photo chosen, send
 * the front photo to OCR, then send both photos with the name and number read.
 */
package com.jalbezo.kuyoubuluo.ui.testing

import android.content.Intent
import android.view.View

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.lxj.xpopup.XPopup
import com.jalbezo.kuyoubuluo.MainActivity
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKActivity
import com.jalbezo.kuyoubuluo.ui.bean.IdCardOcrBean
import com.jalbezo.kuyoubuluo.ui.bean.MyInfoBean
import com.jalbezo.kuyoubuluo.util.InputMethodUtil
import com.jalbezo.kuyoubuluo.util.OAIDUtil
import com.jalbezo.kuyoubuluo.util.PackageUtil
import com.jalbezo.kuyoubuluo.util.Upload
import com.jalbezo.kuyoubuluo.util.oss.OSSUtils
import com.jalbezo.kuyoubuluo.util.oss.ProgressCallback
import kotlinx.android.synthetic.main.activity_teste.*

import org.json.JSONArray
import org.json.JSONObject

import com.jalbezo.kuyoubuluo.ui.testing.http.TesteAContract
import com.jalbezo.kuyoubuluo.ui.testing.http.TestePresenter
import com.jalbezo.kuyoubuluo.view.XIdPopup

//设备检测与身份认证
class TesteActivity : BaseKActivity(), TesteAContract.View, View.OnClickListener {
    override fun layoutId(): Int = R.layout.activity_teste

    override fun useImmersionBar(): Boolean = true

    /**
     * Lazy, so the presenter is built on first use; it must be attached in initView before any
     * request, because every answer goes to the attached view.
     */
    private val mPresenter by lazy { TestePresenter(mContext) }

    /**
     * Holds the last stage myInfo reported; it is 0 until that answers, and tv_next has no branch
     * for 0, 4, 5 or 6, so an early tap does nothing.
     */
    var isAuth = 0
    /**
     * Kept so onActivityResult can hand upload results to the open popup; while it is null, the ?.
     * call skips setPhoto.
     */
    var idPopup: XIdPopup? = null
    /**
     * Set in onUpload and held until OCR answers, because upIdCard needs both photo addresses
     * again.
     */
    var positiveUrl = ""
    var backUrl = ""

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun initData() {
        im_back.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        mPresenter.myInfo()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> {
                finish()
            }
            R.id.tv_next -> {
                when (isAuth) {
                    1 -> Thread {
                        // OAIDUtil.getOAID may wait for a service that connects on the main thread.
                        val info = JSONObject()
                        info.put("appList", JSONArray(PackageUtil.getInstallAppList(mContext)))
                        info.put("inputMethod", JSONArray(InputMethodUtil.getInputMethodList(mContext)))
                        info.put("oaid", OAIDUtil.getOAID(mContext))
                        // Hands the finished JSON back to the main thread, so the request starts
                        // there like every other presenter call here.
                        runOnUiThread { mPresenter.upMobileInfo(info.toString()) }
                    }.start()
                    2, 7 -> {
                        // The shown popup is cast back to XIdPopup and kept, so later photo
                        // results can reach it.
                        idPopup = XPopup.Builder(mContext).asCustom(XIdPopup(mContext, object : XIdPopup.DialogDelegate {
                            override fun onCallContent(type: Int) {
                                Upload.uploadCardPhoto(mContext, type)
                            }

                            override fun onUpload(positiveUrl: String, backUrl: String) {
                                this@TesteActivity.positiveUrl = positiveUrl
                                this@TesteActivity.backUrl = backUrl
                                // Only the front photo goes to OCR; the flow continues in
                                // onIdCardOCRSus.
                                mPresenter.idCardOCR(positiveUrl)
                            }
                        })).show() as XIdPopup
                    }
                    3 -> {
                        showToast("身份信息审核中，请耐心等待")
                    }
                }
            }
        }
    }

    override fun onMyInfoSus(bean: MyInfoBean?) {
        // The stage is stored before branching, so the next tv_next tap acts on it; a stage
        // outside 1 to 7 changes neither the text nor the screen.
        isAuth = bean!!.getIsAuth()
        // Stages as DeclaraeActivity routes them: 4 and 5 bind accounts, 6 is the main screen.
        when (isAuth) {
            1 -> tv_status.text = "请先完成设备检测"
            2 -> tv_status.text = "请上传身份证照片完成实名认证"
            3 -> tv_status.text = "身份信息审核中"
            7 -> tv_status.text = "身份认证未通过，请重新上传"
            4, 5 -> gotoActivity(BindAccountActivity::class.java, true)
            6 -> gotoActivity(MainActivity::class.java, true)
        }
    }

    /**
     * Re-reads the stage, so the screen follows whatever the server now reports.
     */
    override fun onUpMobileInfoSus(info: String?) {
        mPresenter.myInfo()
    }

    /**
     * JsonCallback has already toasted the failure; isAuth stays 1, so another tap on tv_next
     * sends the data again.
     */
    override fun onUpMobileInfoFail() {
    }

    override fun onIdCardOCRSus(bean: IdCardOcrBean?) {
        // Missing OCR fields go up as empty strings rather than null, and the photo addresses come
        // from the fields saved in onUpload.
        mPresenter.upIdCard(positiveUrl, backUrl, bean!!.getIcName() ?: "", bean.getIcNo() ?: "")
    }

    override fun onUpIdCardSus(info: String?) {
        mPresenter.myInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request codes 200 and 300 are handled; a result without data returns
        // here as well.
        if (null == data || (200 != requestCode && 300 != requestCode)) {
            return
        }
        // Only the first selected item is used, taken as its compressed file.
        val path = PictureSelector.obtainMultipleResult(data)[0].getCompressPath()
        // Each callback wraps its UI work in runOnUiThread, so the callbacks may arrive on any
        // thread.
        OSSUtils.newInstance(this).putObjectMethod("idcard", path, object :
            ProgressCallback<PutObjectRequest, PutObjectResult> {
            override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            }

            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult, url: String) {
                // Passes the request code, 200 or 300, together with the uploaded address.
                runOnUiThread { idPopup?.setPhoto(url, requestCode) }
            }

            override fun onFailure(request: PutObjectRequest, clientError: ClientException, serviceError: ServiceException) {
                runOnUiThread { showToast("上传失败") }
            }
        })
    }

    override fun onFail(msg: String) {
    }
}
