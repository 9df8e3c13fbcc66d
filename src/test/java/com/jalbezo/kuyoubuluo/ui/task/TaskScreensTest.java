/*
 * Drives the appointment, download and comment task screens under Robolectric against the server
 * started by Env.server, checking what each screen shows, that screenshot uploads and submission
 * go through, and that incomplete work is refused. Each test first calls order, which signs a
 * phone number in, binds the given account ids and searches for a task of the given types. open
 * then starts a screen with that task id as the "tid" extra. upload answers the screen's
 * picture-picker request with a PNG it writes itself, and submitted and history confirm the
 * outcome on the task history screen. search reads the token that order stores, so it only works
 * after an order call in the same test.
 */
package com.jalbezo.kuyoubuluo.ui.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbezo.kuyoubuluo.Env;
import com.jalbezo.kuyoubuluo.R;
import com.jalbezo.kuyoubuluo.base.BaseKActivity;
import com.jalbezo.kuyoubuluo.ui.my.TaskHisActivity;
import com.jalbezo.kuyoubuluo.util.OnkeyLoginDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.willy.ratingbar.ScaleRatingBar;

import cn.iwgang.countdownview.CountdownView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode is needed because upload writes real pixel colours and shows reads them
 * back with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskScreensTest {
    /**
     * Runs before every test and grants camera and both storage permissions, so screens that check
     * them before starting the picker find them granted.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void appointmentTaskUploadsItsScreenshotAndSubmits() throws Exception {
        Activity a = open(AppointmentTaskActivity.class, order("13740000001", "1", "7400011", "7400012"));
        List<String> shown = Env.texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("星海远征", "+50贝壳", "额外限时奖励：10贝壳", "ID:7400011", "ID:7400012", "点击“预约”按钮")));
        // The countdown must still have more than 29 minutes left, which is 29 * 60000 = 1,740,000
        // ms.
        assertTrue(((CountdownView) a.findViewById(R.id.cv_countdownView)).getRemainTime() > 29 * 60000);
        a.findViewById(R.id.im_select_two).performClick();
        File shot = upload(a, R.id.im_upload_one, R.id.tv_upload_one, 200);
        // Reads the file back from the URL the screen recorded for slot one and compares it byte
        // for byte with the PNG that upload wrote, so the stored copy must be identical.
        try (InputStream stored = new URL(((AppointmentTaskActivity) a).getUploadUrlone()).openStream()) {
            assertArrayEquals(Files.readAllBytes(shot.toPath()), stored.readAllBytes());
        }
        // The upload colour follows upload's formula: for request code 200, 200 * 40503 =
        // 8,100,600 = 0x7B9AF8, so the slot must show 0xFF7B9AF8 at its centre, and the logo must
        // show 0xFF4A67DC.
        assertTrue(Env.waitFor(() -> shows(a, R.id.im_task_logo, 0xFF4A67DC) && shows(a, R.id.im_upload_one, 0xFF000000 | 200 * 40503)));
        submitted(a, "星海远征");
    }

    @Test
    public void downloadTaskUploadsBothScreenshotsAndSubmits() throws Exception {
        Activity a = open(DownloadTaskActivity.class, order("13740000002", "2", "7400021"));
        assertTrue(Env.texts(a.getWindow().getDecorView()).containsAll(List.of("云端赛车", "ID:7400021", "截图游戏内画面")));
        // Only one account is bound for this order, and the screen is expected to hide the second
        // id line.
        assertEquals(View.GONE, a.findViewById(R.id.tv_id_two).getVisibility());
        // Request codes 200 and 300 tell the two upload slots apart. They also give each slot a
        // different fill colour.
        upload(a, R.id.im_upload_one, R.id.tv_upload_one, 200);
        upload(a, R.id.im_upload_two, R.id.tv_upload_two, 300);
        submitted(a, "云端赛车");
    }

    @Test
    public void commentTaskGetsChangesAndCopiesACommentThenSubmits() throws Exception {
        Activity a = open(CommentTaskActivity.class, order("13740000003", "3", "7400031"));
        assertTrue(Env.texts(a.getWindow().getDecorView()).contains("拼图大师"));
        TextView content = a.findViewById(R.id.tv_content);
        // The comment text starts empty, so a non-empty tv_content shows that the fetch has
        // finished.
        a.findViewById(R.id.tv_get_comment).performClick();
        assertTrue(Env.waitFor(() -> content.length() > 0));
        assertTrue(((ScaleRatingBar) a.findViewById(R.id.comment_percent_bar)).getRating() >= 4);
        String first = content.getText().toString();
        a.findViewById(R.id.tv_change).performClick();
        // After tv_change the text must differ from the first comment. A change that returns the
        // same comment would fail this wait.
        assertTrue(Env.waitFor(() -> !content.getText().toString().equals(first)));
        a.findViewById(R.id.tv_copy).performClick();
        assertTrue(Env.waitFor(() -> "复制评论成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action must put exactly the displayed comment on the clipboard as its first
        // clip item.
        assertEquals(content.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        upload(a, R.id.im_upload_one, R.id.tv_upload_one, 200);
        upload(a, R.id.im_upload_two, R.id.tv_upload_two, 300);
        submitted(a, "拼图大师");
    }

    @Test
    public void screensRefuseIncompleteWorkStayOnBackAndCancel() throws Exception {
        String tid = order("13740000004", "1", "7400041");
        // A download screen opened with tid "3" rather than the task just ordered must end up
        // finishing on its own.
        Activity gone = Robolectric.buildActivity(DownloadTaskActivity.class, new Intent().putExtra("tid", "3")).setup().get();
        assertTrue(Env.waitFor(gone::isFinishing));

        Activity a = open(AppointmentTaskActivity.class, tid);
        // Submitting with no screenshot must raise the one-screenshot toast and leave the screen
        // open.
        toastOn(a, R.id.tv_submit, "请检查一张截图是否已上传");
        // A full back-key press, down then up, must not close the task screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        // Before any matching app is registered, tv_open has to fall back to the cannot-open
        // toast.
        toastOn(a, R.id.tv_open, "无法打开，请查看是否安装此应用");
        ComponentName tap = new ComponentName("com.taptap", "com.taptap.Main");
        // Registers an activity with a MAIN/LAUNCHER filter in the shadow package manager. After
        // that, tv_open must start that exact component for a result.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(tap);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(tap, launcher);
        a.findViewById(R.id.tv_open).performClick();
        assertEquals(tap, shadowOf(a).getNextStartedActivityForResult().intent.getComponent());
        a.findViewById(R.id.tv_pos_example).performClick();
        // The example photo view only exists once tv_pos_example is clicked. After im_dismiss it
        // must be gone from the hierarchy again, not merely hidden.
        assertTrue(Env.waitFor(() -> a.findViewById(R.id.im_photo) != null && shows(a, R.id.im_photo, 0xFF6E7681)));
        a.findViewById(R.id.im_dismiss).performClick();
        assertNull(a.findViewById(R.id.im_photo));
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(Env.waitFor(a::isFinishing));
        // Cancelling finishes the screen and shows the cancel toast. The history check at the end
        // expects the cancelled status for this game.
        assertEquals("任务已取消", ShadowToast.getTextOfLatestToast());

        // search reuses the token set by order, so the download and comment tasks below belong to
        // the same signed-in user.
        Activity d = open(DownloadTaskActivity.class, search("2"));
        upload(d, R.id.im_upload_one, R.id.tv_upload_one, 200);
        toastOn(d, R.id.tv_submit, "请检查两张截图是否都已上传");
        Activity c = open(CommentTaskActivity.class, search("3"));
        toastOn(c, R.id.tv_copy, "请先获取评论内容");
        toastOn(c, R.id.tv_submit, "请检查两张截图是否都已上传");
        // Confirms that the appointment task cancelled earlier is listed with its cancel status in
        // history.
        history("星海远征", "用户取消");
    }

    /**
     * Set by order and read by search. JUnit creates a new instance for every test, so it never
     * carries over between tests.
     */
    private String token;

    /**
     * Starts the server, signs the phone number in, binds each account id in order, and then
     * delegates to search. With no ids, nothing is bound.
     */
    private String order(String phone, String types, String... accounts) throws Exception {
        Env.server();
        token = Env.signIn(phone);
        for (String id : accounts) Env.api("bindAccount.do", "token", token, "taptap_id", id);
        return search(types);
    }

    /**
     * Sets the wanted task types for the current token first, then searches. It returns
     * data.taskId from the search reply as a string.
     */
    private String search(String types) throws Exception {
        Env.api("taskSet.do", "token", token, "taskType", types);
        return Env.api("searchTask.do", "token", token).getAsJsonObject("data").get("taskId").getAsString();
    }

    /**
     * tv_game_name is filled only after the task details arrive, so a non-empty name is the signal
     * that the screen has loaded.
     */
    private static Activity open(Class<? extends Activity> screen, String tid) {
        Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("tid", tid)).setup().get();
        TextView name = a.findViewById(R.id.tv_game_name);
        assertTrue(Env.waitFor(() -> name.length() > 0));
        return a;
    }

    /**
     * Waits 1000 ms, then taps the slot and requires a picker request whose request code equals
     * code. It answers with a 60x90 PNG filled with 0xFF000000 | code * 40503. The product must
     * stay below 2^24, so codes up to 414, or it would spill into the alpha byte. The path and the
     * compress path both point at the file. The upload counts as done when the slot label is gone
     * and no loading dialog is showing.
     */
    private static File upload(Activity a, int slot, int label, int code) throws Exception {
        ShadowActivity s = shadowOf(a);
        Env.settle(1000);
        a.findViewById(slot).performClick();
        assertTrue(Env.waitFor(() -> s.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(code, pick.requestCode);
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | code * 40503);
        File shot = new File(a.getFilesDir(), "shot" + code + ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(shot.getPath());
        media.setCompressPath(shot.getPath());
        s.receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        // The label above a slot hides once its image has been uploaded, so GONE marks completion.
        assertTrue(Env.waitFor(() -> a.findViewById(label).getVisibility() == View.GONE));
        OnkeyLoginDialog loading = ((BaseKActivity) a).getOnkeyLoginDialog();
        assertTrue(loading == null || !loading.isShowing());
        return shot;
    }

    /**
     * Samples the centre pixel of the view's bitmap. RoundedDrawable and BitmapDrawable are
     * unwrapped; any other drawable type, or a missing bitmap, gives false.
     */
    private static boolean shows(Activity a, int id, int color) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        Bitmap b = d instanceof RoundedDrawable ? ((RoundedDrawable) d).getSourceBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == color;
    }

    /**
     * Clicks, lets 300 ms pass, and requires the latest toast to match exactly while the screen
     * stays open.
     */
    private static void toastOn(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        Env.settle(300);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static void submitted(Activity a, String game) {
        a.findViewById(R.id.tv_submit).performClick();
        assertTrue(Env.waitFor(a::isFinishing));
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        history(game, "待审核");
    }

    /**
     * Builds the history screen and reads its texts in view order. It finds the game name and
     * expects the status three entries after it, so a layout that adds or removes texts in between
     * breaks this check.
     */
    private static void history(String game, String status) {
        Activity his = Robolectric.buildActivity(TaskHisActivity.class).setup().get();
        assertTrue(Env.waitFor(() -> {
            List<String> texts = Env.texts(his.getWindow().getDecorView());
            int i = texts.indexOf(game);
            return i >= 0 && texts.size() > i + 3 && texts.get(i + 3).equals(status);
        }));
    }
}
