/*
 * Keeps process-wide access to the Application and its Context, and tracks activities through
 * lifecycle callbacks. init must run first. It stores the Application and its context and
 * registers the callbacks, which keep a list of live activities in creation order and a weak
 * reference to the most recently created, started or resumed activity.
 */
package com.jalbezo.kuyoubuluo.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class Utils {

    private  static Application sApplication;
    /**
     * Activities are added when created and removed when destroyed, so the list holds the
     * activities created since init that are not yet destroyed.
     */
    public  static List<Activity> sActivityList = new LinkedList<>();
     /**
      * A WeakReference does not keep the activity from being garbage collected, so get() can
      * return null once that activity is gone.
      */
     static WeakReference<Activity> sTopActivityWeakRef;

    private static Context context;

    private Utils() {
        // Throwing here blocks instantiation even through reflection; the class only has static
        // members.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(final Application app) {
        Utils.sApplication = app;
        app.registerActivityLifecycleCallbacks(mCallbacks);
        context = app.getApplicationContext();
    }

    public static Application getApp() {
        Application app = Utils.sApplication;
        // Fails with a NullPointerException carrying this message if init has not run yet.
        Objects.requireNonNull(app, "u should init first");
        return app;
    }

    private static Application.ActivityLifecycleCallbacks mCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    sActivityList.add(activity);
                    setTopActivityWeakRef(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    setTopActivityWeakRef(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setTopActivityWeakRef(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // remove matches by equals, which for activities is the same object that was
                    // added on create.
                    sActivityList.remove(activity);
                }
            };

    private static void setTopActivityWeakRef(Activity activity) {
        // A PermissionUtils2.PermissionActivity never becomes the top activity, so the reference
        // stays on the activity that was in front before it.
        if (activity.getClass() == PermissionUtils2.PermissionActivity.class) return;
        // A new reference is made only when the activity differs from the current one, so repeated
        // start and resume calls for the same activity do not allocate again.
        if (sTopActivityWeakRef == null || !activity.equals(sTopActivityWeakRef.get())) {
            sTopActivityWeakRef = new WeakReference<>(activity);
        }
    }

    public static  Context getContext(){
        // Throws a NullPointerException with this message before init; afterwards it returns the
        // application context saved there.
        return Objects.requireNonNull(context,"u should init first");
    }
}
