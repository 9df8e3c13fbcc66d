/*
 * Shares an image through ShareSDK to WeChat or QQ. Each path first checks the installed packages
 * and shows a toast instead when the app is missing. The WeChat path sends a bitmap together with
 * a title and text. The QQ path sets only the image location taken from path. The two availability
 * checks are public, so callers can also use them on their own.
 */
package com.jalbezo.kuyoubuluo.view

import android.content.Context
import android.graphics.Bitmap

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.jalbezo.kuyoubuluo.util.ToastUtils

object Share {

    fun shareWechatImage(title: String, text: String, bitmap: Bitmap, mContext: Context) {
        if (!isWeixinAvailable(mContext)) {
            ToastUtils.showShort("安装微信能使用分享功能哦")
            return
        }
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        val sp = Platform.ShareParams()
        sp.title = title
        sp.text = text
        sp.imageData = bitmap
        sp.shareType = Platform.SHARE_IMAGE
        platform.share(sp)
    }

    fun shareQQ(title: String, text: String, path: String, mContext: Context) {
        if (!isQQClientAvailable(mContext)) {
            ToastUtils.showShort("安装qq能使用分享功能哦")
            return
        }
        val platform = ShareSDK.getPlatform(QQ.NAME)
        val sp = Platform.ShareParams()
        sp.imageUrl = path
        sp.shareType = Platform.SHARE_IMAGE
        platform.share(sp)
    }

    fun isWeixinAvailable(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        // Scans every installed package and returns on the first matching name; flags 0 requests
        // no extra package details, only what the name check needs.
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }
    fun isQQClientAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            // Either of two QQ package names counts, compared ignoring case, while the WeChat
            // check above requires an exact match.
            if (pn.equals("com.tencent.qqlite", ignoreCase = true) || pn.equals("com.tencent.mobileqq", ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
