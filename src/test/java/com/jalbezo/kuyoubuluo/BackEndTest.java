/*
 * Tests that run app screens and the upload helper against the server replacement started by
 * Env.server. Each screen test signs in its own phone number and drives a screen; the upload test
 * drives OSSUtils without signing in. They use Env.waitFor to pump the main looper until results
 * from network threads have arrived.
 */
package com.jalbezo.kuyoubuluo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonObject;
import com.jalbezo.kuyoubuluo.ui.my.WithdrawalActivity;
import com.jalbezo.kuyoubuluo.ui.testing.AddCount2Activity;
import com.jalbezo.kuyoubuluo.util.oss.OSSUtils;
import com.jalbezo.kuyoubuluo.util.oss.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackEndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myInfoBringsTheServersBalanceToTheScreen() throws Exception {
        Env.server();
        String token = Env.signIn("13700000003");
        // Claims an award first, so the balance compared below is not 0.
        Env.api("getAward.do", "token", token);
        JsonObject info = Env.api("myInfo.do", "token", token).getAsJsonObject("data");
        assertNotEquals("0", info.get("avaibalAmt").getAsString());
        // The screen loads its own copy of myInfo, so the test waits until the shown balance
        // equals the one fetched directly.
        WithdrawalActivity screen = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        TextView shells = screen.findViewById(R.id.tv_avaibalAmt), money = screen.findViewById(R.id.tv_money);
        assertTrue(Env.waitFor(() -> shells.getText().toString().equals(info.get("avaibalAmt").getAsString())));
        // The money line wraps the server's money value, so 1.5 becomes 约1.5元.
        assertEquals("约" + info.get("money").getAsString() + "元", money.getText().toString());
    }

    @Test
    public void failureCodeReachesThePresentersErrorPath() throws Exception {
        Env.server();
        Env.signIn("13700000004");
        // An account of 12ab with type 1 is the input this test expects the server to reject.
        Intent intent = new Intent(app, AddCount2Activity.class).putExtra("account", "12ab").putExtra("typeAccount", "1");
        AddCount2Activity screen = Robolectric.buildActivity(AddCount2Activity.class, intent).setup().get();
        screen.findViewById(R.id.tv_check).performClick();
        // Both signs of the error path must appear: tv_no_pass becomes visible and the toast shows
        // the format message.
        assertTrue(Env.waitFor(() -> screen.findViewById(R.id.tv_no_pass).getVisibility() == View.VISIBLE));
        assertEquals("账号格式有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadedPictureLoadsBackFromItsUrl() throws Exception {
        Env.server();
        File file = new File(app.getFilesDir(), "up.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One-element arrays let the anonymous callback, which runs on another thread, write
        // results that the test reads.
        String[] url = new String[1];
        long[] progress = new long[2];
        OSSUtils.newInstance(app).putObjectMethod("test", file.getPath(), new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            public void onProgress(PutObjectRequest r, long current, long total) {
                progress[0] = current;
                progress[1] = total;
            }

            public void onSuccess(PutObjectRequest r, PutObjectResult result, String u) {
                url[0] = u;
            }

            public void onFailure(PutObjectRequest r, ClientException c, ServiceException s) {
                url[0] = "failed: " + c + " " + s;
            }
        });
        // Waits for either callback, since onFailure also fills url[0]. If the upload failed, the
        // next assertion prints that text.
        assertTrue(Env.waitFor(() -> url[0] != null));
        assertTrue(url[0], url[0].startsWith(OSSUtils.ENDPOINT + "/test/"));
        // The last progress report must cover the whole file, with current and total both equal to
        // its length.
        assertEquals(file.length(), progress[0]);
        assertEquals(file.length(), progress[1]);
        // Fetches the returned URL with a new OkHttpClient; the body must equal the file byte for
        // byte.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), r.body().bytes());
        }
    }
}
