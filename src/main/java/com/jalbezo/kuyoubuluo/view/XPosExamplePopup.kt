/*
 * Centered dialog that shows one sample photo from the URL given at construction and closes when
 * its dismiss icon is tapped.
 */
package com.jalbezo.kuyoubuluo.view

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.CenterPopupView
import com.makeramen.roundedimageview.RoundedImageView
import com.jalbezo.kuyoubuluo.R
import com.jalbezo.kuyoubuluo.util.ImageLoader

class XPosExamplePopup(context: Context, url: String, var delegate: DialogDelegate) : CenterPopupView(context) {
    /**
     * Loaded only in initPopupContent, so changing it later does not update the shown image.
     */
    var photoUrl: String = url

    override fun getImplLayoutId(): Int {
        return R.layout.xpo_pos
    }

    override fun initPopupContent() {
        super.initPopupContent()
        ImageLoader.loadImageScale(context, findViewById<RoundedImageView>(R.id.im_photo), photoUrl)
        findViewById<ImageView>(R.id.im_dismiss).setOnClickListener {
            dismiss()
        }
    }

    interface DialogDelegate {
        fun onCallContent()
    }
}
