package com.jalbezo.kuyoubuluo.util.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/** Upload events of OSSUtils; they arrive on the SDK's worker thread. */
public interface ProgressCallback<Request, Result> {

    void onProgress(Request request, long currentSize, long totalSize);

    /** url is where the stored object can be fetched. */
    void onSuccess(Request request, Result result, String url);

    /** Neither exception is null: the side that did not fail gets a stand-in. */
    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
