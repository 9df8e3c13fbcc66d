package com.lzy.okgo.model;

/** Replacement for OkGo, which is not served. Outcome of a request: the converted body on success, or the exception on failure. */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
