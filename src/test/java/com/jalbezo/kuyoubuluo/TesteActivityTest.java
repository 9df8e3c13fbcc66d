/*
 * Robolectric tests that drive TesteActivity through the device report and then the ID photo
 * upload, against a StubServer reached by pointing the HTTPS proxy system properties at localhost.
 * After each step the tests check what the app showed and what the stub stored, reading the stub's
 * private users map by reflection. The upload helpers form a chain. card draws a PNG with the
 * given text lines, pick hands one such file to the activity as a picker result for one popup
 * slot, and upload fills both slots before pressing upload.
 */
package com.jalbezo.kuyoubuluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Binder;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbezo.kuyoubuluo.ui.testing.BindAccountActivity;
import com.jalbezo.kuyoubuluo.ui.testing.TesteActivity;
import com.jalbezo.kuyoubuluo.util.LoginUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TesteActivityTest {
    /**
     * Static, so all tests in the class share one stub server and its port once the first setUp
     * has started it.
     */
    private static StubServer server;
    private static String port;
    /**
     * Previous proxy values returned by System.setProperty, kept so tearDown can put back exactly
     * what was there before.
     */
    private String oldHost, oldPort;

    @Before
    public void setUp() throws Exception {
        // Only the first test starts the server. The value returned by start() is kept as a string
        // and used as the proxy port in every test.
        if (server == null) port = String.valueOf((server = new StubServer(0)).start());
        oldHost = System.setProperty("https.proxyHost", "localhost");
        oldPort = System.setProperty("https.proxyPort", port);
        // Camera and storage are granted up front so the photo picker opens without a permission
        // request. idPhotoPickerWaitsForTheUsersPermissionAnswer denies them again to test that
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // A null saved value means the property was absent. It is cleared rather than set, because
        // System.setProperty throws on a null value.
        if (oldPort == null) System.clearProperty("https.proxyPort"); else System.setProperty("https.proxyPort", oldPort);
        if (oldHost == null) System.clearProperty("https.proxyHost"); else System.setProperty("https.proxyHost", oldHost);
    }

    @Test
    public void deviceReportThenIdPhotosLeadToAccountBinding() throws Exception {
        // Each test signs in with its own phone number, so users on the shared stub server do not
        // mix across tests.
        String token = Env.signIn("13710000001");
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = "com.example.game";
        PackageInfo pi = new PackageInfo();
        pi.packageName = ai.packageName;
        pi.applicationInfo = ai;
        // Registers a fake installed package so the device report's app list has a known entry to
        // look for.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        TesteActivity a = Robolectric.buildActivity(TesteActivity.class).setup().get();
        TextView status = a.findViewById(R.id.tv_status);
        // The first prompt appears once setup has run, before any detection has been sent.
        assertTrue(Env.waitFor(() -> "请先完成设备检测".contentEquals(status.getText())));

        // The next button sends the device report. Only after the server accepts it does the
        // status move on to the ID upload prompt.
        a.findViewById(R.id.tv_next).performClick();
        assertTrue(Env.waitFor(() -> "请上传身份证照片完成实名认证".contentEquals(status.getText())));
        JSONObject report = new JSONObject(user(token, "info"));
        // The comma bounds make the check match this exact package name and not a longer name that
        // contains it.
        assertTrue(report.getJSONArray("appList").toString().contains(",com.example.game,"));
        assertTrue(report.get("inputMethod") instanceof JSONArray);
        // No identifier service is bound in this test, so the report carries an empty oaid. The
        // HUAWEI test below supplies one.
        assertEquals("", report.getString("oaid"));

        // An accepted number finishes the activity and opens BindAccountActivity. The stub then
        // holds the number and the name drawn on the front image.
        upload(a, "440304198512123013");
        assertTrue(Env.waitFor(a::isFinishing));
        assertEquals(BindAccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("440304198512123013", user(token, "icNo"));
        assertEquals("张三", user(token, "icName"));
    }

    @Test
    public void refusedIdNumberComesBackAsStageSevenAndFailedReportKeepsScreen() throws Exception {
        String token = Env.signIn("13710000002");
        TesteActivity a = Robolectric.buildActivity(TesteActivity.class).setup().get();
        TextView status = a.findViewById(R.id.tv_status);
        assertTrue(Env.waitFor(() -> "请先完成设备检测".contentEquals(status.getText())));
        // Swaps the saved token for one the stub does not know, so the device report request
        // fails.
        LoginUtils.INSTANCE.saveToken("unknown");
        a.findViewById(R.id.tv_next).performClick();
        // A fixed settle, not waitFor, because the assertions check that nothing changed: same
        // status and no started activity.
        Env.settle(1500);
        assertEquals("请先完成设备检测", status.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        LoginUtils.INSTANCE.saveToken(token);
        a.findViewById(R.id.tv_next).performClick();
        assertTrue(Env.waitFor(() -> "请上传身份证照片完成实名认证".contentEquals(status.getText())));
        // This number is refused. The screen stays open with a retry prompt, and myInfo reports
        // isAuth "7".
        upload(a, "440304198512123014");
        assertTrue(Env.waitFor(() -> "身份认证未通过，请重新上传".contentEquals(status.getText())));
        assertFalse(a.isFinishing());
        assertEquals("7", Env.api("myInfo.do", "token", token).getAsJsonObject("data").get("isAuth").getAsString());
    }

    @Test
    public void deviceReportWaitsForTheHuaweiIdServiceOffTheMainThread() throws Exception {
        String token = Env.signIn("13710000003");
        // With manufacturer HUAWEI, binding the OPENIDS intent resolves to the Binder below. Its
        // onTransact answers any call with no exception and the string "oaid-3".
        ShadowBuild.setManufacturer("HUAWEI");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "Ids"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString("oaid-3");
                        return true;
                    }
                });
        TesteActivity a = Robolectric.buildActivity(TesteActivity.class).setup().get();
        TextView status = a.findViewById(R.id.tv_status);
        assertTrue(Env.waitFor(() -> "请先完成设备检测".contentEquals(status.getText())));
        Thread main = Thread.currentThread();
        Thread watchdog = new Thread(() -> { try { Thread.sleep(5000); main.interrupt(); } catch (InterruptedException e) { } });
        watchdog.start();
        a.findViewById(R.id.tv_next).performClick();
        watchdog.interrupt();
        assertTrue(Env.waitFor(() -> "请上传身份证照片完成实名认证".contentEquals(status.getText())));
        assertEquals("oaid-3", new JSONObject(user(token, "info")).getString("oaid"));
        // The service connection must be released once the identifier has been read.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void idPhotoPickerWaitsForTheUsersPermissionAnswer() throws Exception {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Removes the permissions granted in setUp, so choosing a photo must first ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        Env.signIn("13710000004");
        TesteActivity a = Robolectric.buildActivity(TesteActivity.class).setup().get();
        TextView status = a.findViewById(R.id.tv_status);
        assertTrue(Env.waitFor(() -> "请先完成设备检测".contentEquals(status.getText())));
        a.findViewById(R.id.tv_next).performClick();
        assertTrue(Env.waitFor(() -> "请上传身份证照片完成实名认证".contentEquals(status.getText())));
        int toasts = ShadowToast.shownToastCount();
        ShadowActivity.PermissionsRequest asked = askForFrontPhoto(a);
        // Asking must not show a toast. The toast is expected only after the user answers.
        assertEquals(toasts, ShadowToast.shownToastCount());
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers the recorded request with every permission denied, as a user refusal would.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertTrue(Env.waitFor(() -> "授权失败,无法使用拍照或存储功能".equals(ShadowToast.getTextOfLatestToast())));
        Env.settle(300);
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        // A fresh activity for the same user opens straight on the upload prompt, since that
        // user's device report already went through.
        TesteActivity again = Robolectric.buildActivity(TesteActivity.class).setup().get();
        TextView status2 = again.findViewById(R.id.tv_status);
        assertTrue(Env.waitFor(() -> "请上传身份证照片完成实名认证".contentEquals(status2.getText())));
        asked = askForFrontPhoto(again);
        assertNull(shadowOf(again).peekNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so this answers with every
        // permission granted. The picker for the front slot (code 200) must then start.
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(Env.waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null));
        assertEquals(200, shadowOf(again).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Opens the ID popup, taps the front slot, and checks that a permission request was started.
     * Robolectric records requestPermissions as an activity-for-result with
     * ACTION_REQUEST_PERMISSIONS. Taking it with getNext removes it, so later peeks see only a
     * picker launch.
     */
    private static ShadowActivity.PermissionsRequest askForFrontPhoto(TesteActivity a) {
        a.findViewById(R.id.tv_next).performClick();
        Env.settle(900);
        a.getIdPopup().findViewById(R.id.im_positive).performClick();
        Env.settle(300);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        return shadowOf(a).getLastRequestedPermission();
    }

    /**
     * Fills the front slot (request code 200) with name and number, and the back slot (300) with a
     * validity period, then presses upload.
     */
    private static void upload(TesteActivity a, String number) throws Exception {
        a.findViewById(R.id.tv_next).performClick();
        pick(a, R.id.im_positive, 200, card(a, "front", "姓名 张三", "公民身份号码 " + number));
        pick(a, R.id.im_back, 300, card(a, "back", "有效期限 2020.01.01-2040.01.01"));
        a.getIdPopup().findViewById(R.id.tv_upload).performClick();
    }

    /**
     * Waits for the popup, taps the slot and consumes the picker launch, checking its request
     * code. It returns a LocalMedia whose path and compress path are both the file as a RESULT_OK
     * result. It then waits until the slot's URL is set (code 200 checks the positive URL, others
     * the back URL) and the image width differs from the placeholder's.
     */
    private static void pick(TesteActivity a, int slot, int code, String path) {
        Env.settle(900);
        a.getIdPopup().findViewById(slot).performClick();
        assertTrue(Env.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, picker.requestCode);
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setCompressPath(path);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        ImageView slotView = a.getIdPopup().findViewById(slot);
        // Intrinsic width is compared as a cheap sign that the slot no longer shows the null_img
        // placeholder.
        int placeholder = a.getDrawable(R.mipmap.null_img).getIntrinsicWidth();
        assertTrue(Env.waitFor(() -> !(code == 200 ? a.getIdPopup().getPositiveUrl() : a.getIdPopup().getBackUrl()).isEmpty()
                && slotView.getDrawable().getIntrinsicWidth() != placeholder));
    }

    /**
     * Draws black 56 px text on a white 1000-px-wide bitmap and saves it as name.png in the files
     * dir. Height is 140 + 120 per line, and line i sits at baseline 120 + 120·i. For two lines
     * that gives a height of 380 and baselines at 120 and 240.
     */
    private static String card(Activity a, String name, String... lines) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1000, 140 + 120 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 40, 120 + 120 * i, paint);
        File file = new File(a.getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Looks up the stub's private users map by token, then reads the named String field of that
     * user object.
     */
    private static String user(String token, String field) throws Exception {
        Object u = field(server, "users", Map.class).get(token);
        return field(u, field, String.class);
    }

    /**
     * Uses getDeclaredField on the runtime class, so only fields declared directly on that class
     * are found. A value of another type makes the cast throw ClassCastException.
     */
    private static <T> T field(Object o, String name, Class<T> type) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return type.cast(f.get(o));
    }
}
