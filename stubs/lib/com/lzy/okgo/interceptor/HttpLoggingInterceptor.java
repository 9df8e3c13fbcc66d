/*
 * At Level.NONE each call passes through unchanged. Above that it logs the request line and the
 * status with elapsed milliseconds, adds headers from HEADERS up, and adds both bodies at BODY.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** Replacement for OkGo, which is not served. Logs each request and response (lines, headers, and bodies at Level.BODY) through java.util.logging. */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        boolean headers = printLevel != Level.BASIC, body = printLevel == Level.BODY;
        log("--> " + request.method() + " " + request.url());
        if (headers && request.headers().size() > 0) log(request.headers().toString());
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
        if (headers && response.headers().size() > 0) log(response.headers().toString());
        ResponseBody rb = response.body();
        if (body && rb != null) {
            MediaType type = rb.contentType();
            String text = rb.string();
            log(text);
            return response.newBuilder().body(ResponseBody.create(type, text)).build();
        }
        return response;
    }
}
