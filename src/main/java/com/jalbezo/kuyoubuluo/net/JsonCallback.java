package com.jalbezo.kuyoubuluo.net;

import android.content.Context;

import com.google.gson.Gson;
import com.jalbezo.kuyoubuluo.util.StringUtils;
import com.jalbezo.kuyoubuluo.util.ToastUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses the body into T, the type argument the (anonymous) subclass gives. Code 200 reaches
 * onSuccess(T); any other code, like a failed request, reaches onError, which toasts the message.
 * The context and the loading flag are taken for the callers' sake; every caller passes false.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public JsonCallback(Context context, boolean showLoading) {
    }

    public abstract void onSuccess(T success);

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        return body == null ? null : new Gson().<T>fromJson(body.charStream(), type);
    }

    @Override
    public void onSuccess(Response<T> response) {
        T body = response.body();
        if (body instanceof BaseResponse && ((BaseResponse<?>) body).code == 200) {
            onSuccess(body);
        } else {
            onError(response);
        }
    }

    @Override
    public void onError(Response<T> response) {
        T body = response == null ? null : response.body();
        String msg = body instanceof BaseResponse ? ((BaseResponse<?>) body).msg : "网络请求失败";
        if (!StringUtils.isEmpty(msg)) ToastUtils.showShort(msg);
    }
}
