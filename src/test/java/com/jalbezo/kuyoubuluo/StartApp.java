/*
 * Scripted run of the real app in native graphics mode on a fixed 360 by 640 dp xhdpi screen.
 * Between steps it waits three seconds of wall time while Env.settle pumps the main looper. After
 * each tap it switches to any activity the tap started, so later ids are looked up on that screen.
 */
package com.jalbezo.kuyoubuluo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does (README): the server replacement, App from the manifest, the launcher screen on a
 * device whose number is -Dphone. Each id of -Dclicks (comma separated) is then tapped on the shown screen. Every
 * screen's texts are printed and the last one is saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Env.server();
        Context app = RuntimeEnvironment.getApplication();
        // Granted so the app may read the number set on the next line; an unset -Dphone gives an
        // empty number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(System.getProperty("phone", ""));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name from the intent, so whichever activity the manifest
        // marks is the one built.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Env.settle(3000);
        show(screen);
        for (String id : System.getProperty("clicks", "").split(",")) {
            // An unset -Dclicks splits into one empty string, which is skipped, as are empty ids
            // between commas.
            if (id.isEmpty()) continue;
            // Ids are looked up by resource name in the app's package.
            View view = screen.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            System.out.println("tap " + id);
            view.performClick();
            Env.settle(3000);
            // This is null when the tap started nothing, and the same screen is then tapped next.
            Activity shown = Env.next();
            if (shown != null) {
                screen = shown;
                Env.settle(3000);
            }
            show(screen);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, so the configured screen size sets the
        // image size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        for (String text : Env.texts(screen.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
