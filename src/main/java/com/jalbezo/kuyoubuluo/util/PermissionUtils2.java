package com.jalbezo.kuyoubuluo.util;

import android.app.Activity;

/** Only the class of its helper screen is used (Utils skips it when tracking the top activity). */
public final class PermissionUtils2 {

    public static class PermissionActivity extends Activity {
    }
}
