package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** Replacement for OkGo, which is not served. Request callback: onStart on the caller thread, convertResponse on the network thread, the rest on the main thread. */
public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
