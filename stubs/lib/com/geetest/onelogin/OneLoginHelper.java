// Stand-in for the Geetest OneLogin one-tap sign-in SDK: answers requestToken with a token for the SIM's own number.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private final SecureRandom random = new SecureRandom();
    private Context context;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /**
     * Logging is not switched on or off here; the flag is ignored.
     */
    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public OneLoginHelper init(Context ctx, String appId) {
        context = ctx.getApplicationContext();
        return this;
    }

    /**
     * Both timeouts are ignored, since no network request is made.
     */
    public OneLoginHelper setRequestTimeout(int preTimeout, int requestTimeout) {
        return this;
    }

    /** Pre-login: nothing to prepare here. */
    public void register(String appId) {
    }

    /**
     * No login page is ever shown, so there is nothing to dismiss.
     */
    public void dismissAuthActivity() {
    }

    /**
     * Posts to the main thread: status 200 with process_id, token ("ol-" + number + "-" + hex) and
     * authcode when the SIM reports its number (TelephonyManager.getLine1Number), otherwise status 500 with msg.
     */
    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        // The Geetest SDK shows a login page styled by config and returns a token issued by the
        // carrier. This stub shows no page, ignores config and builds the token on the device from
        // the number the SIM reports.
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (RuntimeException e) {
            Log.w("OneLogin", "no phone number: " + e);
        }
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(number)) {
                result.put("status", 500).put("msg", "no phone number on this device");
            } else {
                result.put("status", 200).put("process_id", hex(16))
                        .put("token", "ol-" + number.replace("-", "") + "-" + hex(16)).put("authcode", hex(8));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }
}
