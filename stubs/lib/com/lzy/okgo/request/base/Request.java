/*
 * execute() calls onStart, registers the request with OkGo, then enqueues it with OkGo's retry
 * count. Each IOException re-enqueues the call until no retries are left. The result reaches
 * onSuccess or onError on the main thread, unless the request was cancelled first.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Callback;

/** Replacement for OkGo, which is not served. A request being built and then run once through OkGo's OkHttpClient. */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private volatile boolean canceled;
    private volatile Call call;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public Object getTag() {
        return tag;
    }

    protected abstract okhttp3.Request generateRequest();

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    public void execute(AbsCallback<T> callback) {
        callback.onStart(this);
        OkGo.getInstance().add(this);
        enqueue(callback, generateRequest(), OkGo.getInstance().getRetryCount());
    }

    private void enqueue(AbsCallback<T> callback, okhttp3.Request request, int retriesLeft) {
        if (canceled) return;
        call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (retriesLeft > 0 && !canceled) enqueue(callback, request, retriesLeft - 1);
                else deliver(callback, new Response<>(null, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                try {
                    result = new Response<>(callback.convertResponse(raw), null);
                } catch (Throwable t) {
                    result = new Response<>(null, t);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(AbsCallback<T> callback, Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            OkGo.getInstance().remove(this);
            if (canceled) return;
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
        });
    }
}
