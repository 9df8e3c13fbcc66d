/*
 * Shows a centered dialog for the front and back of an identity card. Tapping either image asks
 * the delegate for a photo, using code 200 for the front and 300 for the back. The caller answers
 * through setPhoto with the same code. The upload button passes both stored URLs to the delegate
 * only once both are filled.
 */
package com.jalbezo.kuyoubuluo.view

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.util.ImageLoader
import com.jalbezo.kuyoubuluo.util.StringUtils
import com.jalbezo.kuyoubuluo.util.ToastUtils

class XIdPopup(context: Context, var delegate: DialogDelegate) : CenterPopupView(context) {
    /**
     * Both start empty, and the upload button checks each one for emptiness, so the dialog cannot
     * be submitted until setPhoto has stored both sides.
     */
    var positiveUrl: String = ""
    var backUrl: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_id
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<RoundedImageView>(R.id.im_positive).setOnClickListener {
            delegate.onCallContent(200)
        }
        findViewById<RoundedImageView>(R.id.im_back).setOnClickListener {
            delegate.onCallContent(300)
        }
        findViewById<TextView>(R.id.tv_upload).setOnClickListener {
            if (StringUtils.isEmpty(positiveUrl) || StringUtils.isEmpty(backUrl)) {
                ToastUtils.showShort("请上传完整身份证照片")
                return@setOnClickListener
            }
            // The delegate gets both URLs before dismiss is called, so the dialog closes only
            // after a complete pair is handed over.
            delegate.onUpload(positiveUrl, backUrl)
            dismiss()
        }

    }

    /**
     * Any type other than 200 counts as the back side, so 300 or any other code fills backUrl and
     * the back image.
     */
    fun setPhoto(url: String, type: Int) {
        if (200 == type) {
            positiveUrl = url
            ImageLoader.loadImageScale(context, findViewById<RoundedImageView>(R.id.im_positive), url)
        } else {
            backUrl = url
            ImageLoader.loadImageScale(context, findViewById<RoundedImageView>(R.id.im_back), url)
        }
    }

    interface DialogDelegate {
        fun onCallContent(type: Int)
        fun onUpload(positiveUrl: String, backUrl: String)
    }
}
