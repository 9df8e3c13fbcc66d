package com.jalbezo.kuyoubuluo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbezo.kuyoubuluo.util.LoginUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test and start helpers: the server replacement behind the proxy setting, waiting, and a user's sign-in. */
public final class Env {
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * Starts the server replacement once per JVM and points the app's HTTPS at it (https.proxyHost/Port); its
     * certificate is trusted through javax.net.ssl.trustStore (pom.xml).
     */
    public static void server() throws Exception {
        if (System.getProperty("https.proxyPort") != null) return;
        int port = new StubServer(0).start();
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until the condition holds; false after 20 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return true;
    }

    /** Like waitFor, with the main looper's clock moving 100 ms a round, so delayed posts come due. */
    public static boolean until(BooleanSupplier condition) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Taps the activity's view. */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The text of the activity's TextView. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Installs a package of that name on the device. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper for the given time, so that network answers arrive. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Posts a form to the server replacement as the app does and returns its answer. */
    public static JsonObject api(String name, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url("https://api.example:1000/iyou/" + name).header("Connection", "close")
                .post(form.build()).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Signs the phone's user in as the one-tap stand-in and login.do do, and stores the token like the app. */
    public static String signIn(String phone) throws Exception {
        String token = api("login.do", "mobile", phone, "token", "ol-" + phone + "-0", "registration_id", "t")
                .get("data").getAsString();
        LoginUtils.INSTANCE.saveToken(token);
        return token;
    }

    /** The next activity the app started, built and shown, or null. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
