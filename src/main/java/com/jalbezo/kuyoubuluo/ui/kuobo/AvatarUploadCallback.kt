/*
 * Passes the result of an OSS image upload started by KuoBoFragment back to that fragment. Upload
 * events become Handler messages, so the QQ share runs on the looper the fragment's handler was
 * created with.
 */
package com.jalbezo.kuyoubuluo.ui.kuobo

import android.os.Message
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.jalbezo.kuyoubuluo.util.ToastUtils
import com.jalbezo.kuyoubuluo.util.oss.ProgressCallback

/**
 * Forwards OSS upload events to the fragment's handler. A failure sends nothing, so no QQ share
 * follows; the user is told instead.
 */
class AvatarUploadCallback(val fragment: KuoBoFragment) :
    ProgressCallback<PutObjectRequest, PutObjectResult> {
    override fun onProgress(
        request: PutObjectRequest,
        currentSize: Long,
        totalSize: Long
    ) {
        // Message 0 carries no sizes. The fragment's handler acts only on what == 1, so these
        // progress messages are queued and then dropped.
        fragment.handler.sendEmptyMessage(0)
    }

    override fun onSuccess(
        request: PutObjectRequest,
        result: PutObjectResult,
        url: String,
    ) {
        // what = 1 with the URL in obj is the exact shape the handler checks before sharing to QQ.
        val msg = Message()
        msg.what = 1
        msg.obj = url
        fragment.handler.sendMessage(msg)
    }

    override fun onFailure(
        request: PutObjectRequest,
        clientException: ClientException,
        serviceException: ServiceException
    ) {
        ToastUtils.showShort("分享失败，请重试")
    }

}
