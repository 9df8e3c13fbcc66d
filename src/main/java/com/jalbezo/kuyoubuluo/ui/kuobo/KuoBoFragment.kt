/*
 * Shows the user's promotion earnings and activity rules, and lets them share an invite card. The
 * presenter fills ruleList and three earnings views. Until rules arrive, neither the rule screen
 * nor the invite popup opens. The popup's delegate either shares the card image to WeChat, or
 * saves it as a PNG, uploads it through OSSUtils and shares the returned URL to QQ once
 * AvatarUploadCallback's message reaches handler. Both paths require storage permission, which
 * isAgree tracks.
 */
package com.jalbezo.kuyoubuluo.ui.kuobo

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.kproduce.roundcorners.RoundRelativeLayout
import com.lxj.xpopup.XPopup
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.base.BaseKFragment
import com.jalbezo.kuyoubuluo.ui.bean.PromotionAmtBean
import com.jalbezo.kuyoubuluo.ui.bean.RuleBean
import com.jalbezo.kuyoubuluo.ui.kuobo.http.KuoBoContract
import com.jalbezo.kuyoubuluo.ui.kuobo.http.KuoBoPresenter
import com.jalbezo.kuyoubuluo.util.BitmapUtils
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils
import com.jalbezo.kuyoubuluo.util.UtilsSave
import com.jalbezo.kuyoubuluo.util.oss.OSSUtils
import com.jalbezo.kuyoubuluo.view.Share
import com.jalbezo.kuyoubuluo.view.XInvitePopup

class KuoBoFragment : BaseKFragment(), View.OnClickListener, KuoBoContract.View {

    private val mPresenter: KuoBoPresenter by lazy { KuoBoPresenter(mContext) }
    var xInvitePopup: XInvitePopup? = null
    /**
     * Passed whole to RuleActivity and XInvitePopup. While it is empty, both rule clicks and the
     * invite button do nothing.
     */
    var ruleList: ArrayList<RuleBean> = ArrayList()
    var isAgree: Boolean = false
    override fun initView() {
        mPresenter.attachView(this)
        mPresenter.activeRule()
        mPresenter.promotionAmt()
    }

    /**
     * Order matters: the launch callback and onResume's recheck both decide isAgree from the last
     * entry, WRITE_EXTERNAL_STORAGE.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    // isAgree ends up holding the result of the last permission in the list
    private val storagePermissionRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        permissions.forEach {
            // Each pass overwrites isAgree, so with READ granted and WRITE denied it ends false. A
            // permission absent from the result map counts as not granted.
            isAgree = result[it] == true
        }
    }

    /**
     * It is only ever set, never cleared, so the permission dialog is launched at most once per
     * fragment instance.
     */
    private var isAsked = false

    override fun onResume() {
        super.onResume()
        // The request runs on the first resume only, since its dialog pauses and resumes the host;
        // later resumes read the grants, so isAgree follows changes made while the user was away.
        if (!isAsked) {
            isAsked = true
            storagePermissionRequest.launch(permissions)
        } else {
            isAgree = ContextCompat.checkSelfPermission(mContext, permissions.last()) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_kuobo
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time a hide/show transaction shows the fragment again, the earnings are reloaded
        // but the rules are not.
        if (!hidden) {
            mPresenter.promotionAmt()
        }
    }

    override fun onActiveRuleSus(list: List<RuleBean>) {
        // Appends to the rules already held, so the list only grows. A list that
        // StringUtils.isEmpty reports as empty changes nothing.
        if (!StringUtils.isEmpty(list)) {
            ruleList.addAll(list)
        }
    }

    override fun onPromotionAmtSus(bean: PromotionAmtBean) {
        // The answer may arrive after the view is gone, as when the screen is recreated
        if (view == null) return
        requireView().findViewById<TextView>(R.id.tv_day_profit).setText(bean.cronyAmt)
        requireView().findViewById<TextView>(R.id.tv_friend_profit).setText(bean.taskAmt)
        requireView().findViewById<TextView>(R.id.tv_total_profit).setText(bean.totalAmt)
    }

    override fun lazyLoad() {
        // Clicks are wired here, not in initView, so the three views ignore taps until lazyLoad
        // runs. requireView throws if the view does not exist yet.
        requireView().findViewById<TextView>(R.id.tv_invite).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_rule).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lin_rule_else).setOnClickListener(this)
    }

    override fun onFail(msg: String) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lin_rule, R.id.lin_rule_else -> {
                if (!StringUtils.isEmpty(ruleList)) {
                    val intent = Intent(mContext, RuleActivity::class.java)
                    // The ArrayList goes in as a Serializable extra under "rule", the key
                    // RuleActivity reads back.
                    intent.putExtra("rule", ruleList)
                    startActivity(intent)
                }
            }
            R.id.tv_invite -> {
                if (StringUtils.isEmpty(ruleList)) {
                    return
                }
                // A new popup is built on every tap and replaces the reference held before.
                xInvitePopup =
                    XPopup.Builder(mContext).enableDrag(true)
                        .asCustom(XInvitePopup(mContext,
                            ruleList,
                            object : XInvitePopup.DialogDelegate {
                                override fun onCallContent(type: Int, rounded: RoundRelativeLayout) {
                                    // Type 1 shares the card straight to WeChat as an image. Type
                                    // 2 goes through a saved file and an upload, so QQ receives a
                                    // URL instead.
                                    if (type == 1) {
                                        if (!isAgree) {
                                            ToastUtils.showShort("请到手机权限内打开文件权限，继续使用此功能")
                                            return
                                        }
                                        // The card is rendered from the popup's layout. The !!
                                        // makes a null bitmap throw rather than share nothing.
                                        val bitmap =BitmapUtils.getBitmapFromView(rounded)
                                        Share.shareWechatImage(
                                            "酷游部落",
                                            "酷游部落分享", bitmap!!, mContext
                                        )
                                    } else if (type == 2) {
                                        if (!isAgree) {
                                            ToastUtils.showShort("请到手机权限内打开文件权限，继续使用此功能")
                                            return
                                        }
                                        ToastUtils.showShort("分享中...")
                                        val bitmap =BitmapUtils.getBitmapFromView(rounded)
                                        // Saved as PNG into the public DCIM folder with "s" as the
                                        // name argument, and the returned path is what gets
                                        // uploaded. activity!! throws if the fragment is detached
                                        // when the user taps.
                                        val filePath: String = UtilsSave.saveBitmap(
                                            activity!!, bitmap!!,
                                            Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DCIM
                                            )
                                            ,
                                            "s",
                                            Bitmap.CompressFormat.PNG
                                        )
                                        // Nothing waits on the upload here; the toast above is the
                                        // only sign of progress until the callback posts the URL
                                        // or reports failure.
                                        OSSUtils.newInstance(
                                            mContext
                                        ).putObjectMethod(
                                            "userinfo_avatar", filePath, AvatarUploadCallback(
                                                this@KuoBoFragment
                                            )
                                        )
                                    }
                                }
                            })) as XInvitePopup
                xInvitePopup!!.show()
            }
        }
    }

    // Message 1 carries the uploaded image URL to share via QQ
    var handler: Handler = object : Handler(Looper.myLooper()!!) {
        // The handler is built with Looper.myLooper()!!, so the fragment must be constructed on a
        // thread that has a looper. Any what other than 1 is ignored.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val url = msg.obj.toString()
                // Once the fragment is detached the upload's result has no screen to share from.
                Share.shareQQ("酷游部落", "酷游部落分享", url, activity ?: return)
            }
        }
    }
}
