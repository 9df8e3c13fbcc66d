/*
 * Uploads one local file per call to the object store through the OSS Android SDK and reports the
 * outcome to a ProgressCallback. A caller gets an instance from newInstance, which builds a new
 * client each time, and then calls putObjectMethod. The object key is made from the folder, the
 * current time, a random UUID and the file's extension. On success the callback receives the key
 * joined to ENDPOINT as the URL for fetching the object.
 */
package com.jalbezo.kuyoubuluo.util.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.UUID;

/**
 * Uploads files to the object store. The endpoint is not an aliyuncs.com host, so the SDK puts
 * to it CNAME style: https://oss.store.example/<objectKey>, with no bucket in host or path.
 */
public class OSSUtils {
    /**
     * Public so that tests can check a returned URL starts with it followed by a slash.
     */
    public static final String ENDPOINT = "https://oss.store.example";
    private static final String BUCKET = "kuyoubuluo";
    private final OSSClient client;

    private OSSUtils(Context context) {
        // The client is given the application context rather than the caller's, so it never
        // receives an activity that is passed in.
        client = new OSSClient(context.getApplicationContext(), ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider("accessKeyId", "accessKeySecret"));
    }

    public static OSSUtils newInstance(Context context) {
        return new OSSUtils(context);
    }

    /** Stores the file at path under folder/<random name><its extension>. */
    public void putObjectMethod(String folder, String path,
                                final ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // The extension is used only when the last dot comes after the last slash: /data/up.png
        // gives .png, while /data/v1.0/file gives none.
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        // With folder test the key looks like test/<millis>_<32 hex digits>.png, because the UUID
        // loses its four hyphens.
        final String objectKey = folder + "/" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().replace("-", "") + ext;
        PutObjectRequest request = new PutObjectRequest(BUCKET, objectKey, path);
        request.setProgressCallback(callback::onProgress);
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result, ENDPOINT + "/" + objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // A null argument is replaced by a newly built exception with the message upload
                // failed; on the service side it also carries code -1.
                callback.onFailure(request,
                        clientException != null ? clientException : new ClientException("upload failed"),
                        serviceException != null ? serviceException
                                : new ServiceException(-1, "upload failed", "", "", "", ""));
            }
        });
    }
}
