/*
 * Holds the shared client, the main-thread handler that delivers results and the list of running
 * requests that cancelTag scans. init and the cache settings are ignored. Without setOkHttpClient,
 * a default OkHttpClient is created on first use.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/** Replacement for OkGo on OkHttp 3: client settings, POST requests, cancelling by tag. */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final List<Request<?, ?>> running = new ArrayList<>();
    private Handler handler;
    private OkHttpClient client;
    private int retryCount = 3;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return this;
    }

    /** Nothing is cached, whatever the mode. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long time) {
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public synchronized Handler getDelivery() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public synchronized void add(Request<?, ?> request) {
        running.add(request);
    }

    public synchronized void remove(Request<?, ?> request) {
        running.remove(request);
    }

    /** Cancels every running request with this tag; they deliver no callback afterwards. */
    public synchronized void cancelTag(Object tag) {
        if (tag == null) return;
        for (Request<?, ?> r : new ArrayList<>(running)) {
            if (tag.equals(r.getTag())) {
                r.cancel();
                running.remove(r);
            }
        }
    }
}
