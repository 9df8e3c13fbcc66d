/*
 * Decides whether an image request should start by checking whether the Activity behind a Context
 * is gone.
 */
package com.jalbezo.kuyoubuluo.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {
        //Activity已结束或销毁时返回false
        public static boolean assertValidRequest(Context context) {
            // An Activity is checked directly. A ContextWrapper is unwrapped one level only, so
            // deeper wrappers, the application context and any other Context return true.
            if (context instanceof Activity) {
                return !isDestroy((Activity) context);
            } else if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                if (contextWrapper.getBaseContext() instanceof Activity) {
                    Activity activity = (Activity) contextWrapper.getBaseContext();
                    return !isDestroy(activity);
                }
            }
            return true;
        }

        /**
         * A null Activity counts as destroyed, so assertValidRequest returns false for it.
         */
        private static boolean isDestroy(Activity activity) {
            if (activity == null) {
                return true;
            } else if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
            return false;
        }

}
