package com.jalbezo.kuyoubuluo.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalbezo.kuyoubuluo.App;

/** Short toasts on the application context; a call off the main thread is posted to it. */
public final class ToastUtils {

    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.Companion.getInstances(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showShort(text));
        }
    }
}
