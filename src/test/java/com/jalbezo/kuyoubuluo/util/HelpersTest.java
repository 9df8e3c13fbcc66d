/*
 * Exercises the util helpers. ImageLoader is run against images PUT into the Env server's store,
 * alongside LoginUtils preferences, the App activity stack, UtilsSave, DrawableUtils, and the
 * package, usage-stats and input-method listers. Field a is a Step1Activity built for each test
 * and hosts the ImageViews that view() adds. shown waits until Glide's request on a view stops
 * running before it reads the drawable. put stores bytes at a URL with an HTTP PUT so that later
 * loads of that URL receive them.
 */
package com.jalbezo.kuyoubuluo.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.UsageEvents.Event;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.*;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.jalbezo.kuyoubuluo.*;
import com.jalbezo.kuyoubuluo.ui.bean.UserInfoBean;
import com.jalbezo.kuyoubuluo.ui.testing.*;
import com.luck.picture.lib.tools.SPUtils;

import java.awt.image.BufferedImage;
import java.io.*;
import java.time.Duration;
import java.util.List;

import javax.imageio.*;
import javax.imageio.metadata.*;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
    private static final String PIC = "https://img.example/w12/half.png", GIF = "https://img.example/w12/two.gif";
    /**
     * Every test gets a fresh Step1Activity, because JUnit creates a new instance per test.
     */
    private final Activity a = Robolectric.buildActivity(Step1Activity.class).setup().get();

    @Test
    public void imagesFromTheStore() throws Exception {
        Env.server();
        // Builds a 40x40 PNG whose left half, x 0 to 19, is black and whose right half, clipped
        // from x 20 to 40, is white.
        Bitmap half = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.BLACK);
        Canvas c = new Canvas(half);
        c.clipRect(20, 0, 40, 40);
        c.drawColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        half.compress(Bitmap.CompressFormat.PNG, 100, png);
        put(PIC, png.toByteArray());

        ImageView v = view();
        ImageLoader.loadImageScale(a, v, "https://img.example/seed/logo1.png");
        // view() makes the ImageView 100x100, so (50, 50) is its centre.
        assertEquals(0xFF4A67DC, ((BitmapDrawable) shown(v)).getBitmap().getPixel(50, 50));
        ImageLoader.loadHead(a, v = view(), PIC);
        assertTrue(((RoundedBitmapDrawable) shown(v)).isCircular());
        ImageLoader.vague(a, v = view(), PIC);
        Bitmap blurred = ((BitmapDrawable) shown(v)).getBitmap();
        // The blurred result is 50 px wide. Its left-edge pixel must have a red value of 80 ± 40,
        // between black at 0 and white at 255.
        assertEquals(50, blurred.getWidth());
        assertEquals(80, Color.red(blurred.getPixel(0, 10)), 40);
        // A URL with nothing stored must fall back to the null_img mipmap; sameAs compares the
        // pixels.
        ImageLoader.loadImage(a, v = view(), "https://img.example/w12/none.png");
        Bitmap nullImg = ((BitmapDrawable) a.getDrawable(R.mipmap.null_img)).getBitmap();
        assertTrue(((BitmapDrawable) shown(v)).getBitmap().sameAs(nullImg));
    }

    @Test
    public void gifPlaysOnceThenHidesTheLayout() throws Exception {
        Env.server();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes a two-frame 16x16 GIF. Type 1 is BufferedImage.TYPE_INT_RGB, and delayTime is
        // counted in hundredths of a second, so each frame lasts 300 ms and one pass takes 600 ms.
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        w.setOutput(ImageIO.createImageOutputStream(out));
        w.prepareWriteSequence(null);
        IIOMetadata m = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromBufferedImageType(1), null);
        String f = m.getNativeMetadataFormatName();
        IIOMetadataNode root = (IIOMetadataNode) m.getAsTree(f);
        ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).setAttribute("delayTime", "30");
        m.setFromTree(f, root);
        for (int rgb : new int[] {0xFF0000, 0x0000FF}) {
            BufferedImage frame = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            frame.setRGB(0, 0, rgb);
            w.writeToSequence(new IIOImage(frame, null, m), null);
        }
        w.endWriteSequence();
        ((Closeable) w.getOutput()).close();
        put(GIF, out.toByteArray());
        // The GIF stands for one packaged in the app: its resource id is read from the store.
        Glide.get(a).getRegistry().prepend(Integer.class, InputStream.class, new ModelLoaderFactory<Integer, InputStream>() {
            public ModelLoader<Integer, InputStream> build(MultiModelLoaderFactory mf) {
                ModelLoader<GlideUrl, InputStream> urls = mf.build(GlideUrl.class, InputStream.class);
                return new ModelLoader<Integer, InputStream>() {
                    public LoadData<InputStream> buildLoadData(Integer id, int wd, int ht, Options o) {
                        return urls.buildLoadData(new GlideUrl(GIF), wd, ht, o);
                    }
                    public boolean handles(Integer id) { return id == 12; }
                };
            }
            public void teardown() { }
        });
        ImageView v = view();
        LinearLayout vip = new LinearLayout(a);
        ImageLoader.loadGifImage(a, v, 12, vip);
        assertEquals(2, ((GifDrawable) shown(v)).getFrameCount());
        // Loading the GIF sets ImageLoader.isGifPlaying and leaves the vip layout visible while it
        // plays.
        assertTrue(ImageLoader.isGifPlaying);
        assertEquals(View.VISIBLE, vip.getVisibility());
        // At 550 ms the 600 ms single pass has not ended, so the layout is still visible. At 650
        // ms it must be gone and the playing flag cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        assertEquals(View.VISIBLE, vip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, vip.getVisibility());
        assertFalse(ImageLoader.isGifPlaying);
    }

    @Test
    public void signInStateAndLogout() throws Exception {
        Env.server();
        LoginUtils u = LoginUtils.INSTANCE;
        // These are the defaults on fresh preferences, before anything is saved.
        assertTrue(u.isFirstLogin() && u.isFirstOpenApp() && u.isVoiceAlert() && !u.isAgree() && !u.isPrivateAccept() && !u.isLogin());
        assertEquals(1, u.getIsLocation());
        String token = Env.signIn("13760000012");
        UserInfoBean info = new UserInfoBean();
        info.setToken(token);
        u.saveUserInfo(info);
        u.saveQQ("12345");
        // The second, empty save is ignored; the read-back below still expects 12345.
        u.saveQQ("");
        SPUtils.getInstance().put("account1", "556677");
        u.setFirstLogin(false);
        u.setFirstOpenApp(false);
        u.setVoiceAlert(false);
        // The string "1" is what makes isAgree report true.
        u.setAgree("1");
        u.setPrivateAccept(true);
        u.saveLocation(0);
        u.setUserPassword("2580");
        assertTrue(u.isLogin() && !u.isFirstLogin() && !u.isFirstOpenApp() && !u.isVoiceAlert() && u.isAgree() && u.isPrivateAccept());
        assertEquals(List.of(token, token, "12345", "2580", 0),
                List.of(u.getToken(), u.getUserInfo().getToken(), u.getQQ(), u.getUserPassword(), u.getIsLocation()));
        u.logout();
        assertFalse(u.isLogin());
        // Logout clears the token, the saved 12345 value and the account1 key, but keeps the user
        // password.
        assertEquals(List.of("", "", "", "2580"), List.of(u.getToken(), u.getQQ(), SPUtils.getInstance().getString("account1"), u.getUserPassword()));
    }

    @Test
    public void activityStack() throws Exception {
        // Walks the step screens from Step1 through tv_next. The next button on the last step must
        // finish all four.
        Activity[] steps = {a, null, null, null};
        for (int i = 1; i < 4; i++) {
            steps[i - 1].findViewById(R.id.tv_next).performClick();
            steps[i] = Env.next();
        }
        steps[3].findViewById(R.id.tv_next).performClick();
        for (Activity s : steps) assertTrue(s.isFinishing());
        Activity other = Robolectric.buildActivity(Step2Activity.class).setup().get();
        assertEquals(2, App.instances.getMActivityStack().size());
        // finishAllActivity must finish the separately built Step2Activity and leave the stack
        // empty.
        App.instances.finishAllActivity();
        assertTrue(other.isFinishing() && App.instances.getMActivityStack().isEmpty());
    }

    @Test
    public void savesBitmapsAndSetsTextImages() throws Exception {
        File dir = new File(a.getFilesDir(), "shots"), old = new File(dir, "photo.png");
        dir.mkdir();
        new FileOutputStream(old).close();
        Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // When a file with that name already exists, saveBitmap overwrites it and returns the same
        // absolute path. The bottom-right pixel of the saved file must be red.
        String path = UtilsSave.INSTANCE.saveBitmap(a, red, dir.getPath(), "photo", Bitmap.CompressFormat.PNG);
        assertEquals(old.getAbsolutePath(), path);
        assertEquals(Color.RED, BitmapFactory.decodeFile(path).getPixel(19, 9));
        // With a null name, the file is named by a date-and-time stamp plus the ".jpeg" extension.
        File jpeg = new File(UtilsSave.INSTANCE.saveBitmap(a, red, dir, null, Bitmap.CompressFormat.JPEG));
        assertTrue(jpeg.getName().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.jpeg") && jpeg.length() > 0);
        // updatePhoto must broadcast a media-scanner intent whose data URI opens as the 20-px-wide
        // image.
        UtilsSave.INSTANCE.updatePhoto(a, path);
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(20, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(scan.getData())).getWidth());

        TextView t = new TextView(a);
        // Compound drawables are ordered left, top, right, bottom. Position 2 puts the image on
        // the right, with its bounds width equal to the drawable's minimum width.
        DrawableUtils.INSTANCE.setTextImage(a, R.mipmap.null_img, t, 2);
        Drawable[] d = t.getCompoundDrawables();
        assertTrue(d[0] == null && d[1] == null && d[3] == null && d[2].getBounds().width() == d[2].getMinimumWidth());
    }

    @Test
    public void deviceLists() {
        Application app = a.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        String pkg = "com.ss.android.ugc.aweme";
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "9.1";
        p.versionCode = 91;
        p.firstInstallTime = 5;
        p.lastUpdateTime = 9;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = "Clips";
        p.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM; // the host adds FLAG_INSTALLED: 8388609
        p.signatures = new Signature[] {new Signature(new byte[] {(byte) 0xfb, (byte) 0xff, 1})};
        pm.installPackage(p);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.home";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT), home);
        // The entry fields follow the PackageInfo set above: first install time 5, package, label,
        // flags 8388609, version code 91, version name 9.1, last update time 9, then true.
        assertTrue(PackageUtil.getInstallAppList(app).contains("5," + pkg + ",Clips,8388609,91,9.1,9,true"));
        assertTrue(PackageUtil.getInstallApplicatonList(app).contains(pkg + ",Clips,8388609"));
        // Only the package of the activity that resolves the HOME plus DEFAULT intent is listed.
        assertEquals(List.of("com.home"), PackageUtil.getInstallAppList2(app));
        // The one fake signature's bytes must produce exactly this string.
        assertEquals("-_8B", PackageUtil.getPackageSignatures(app));

        UsageStatsManager usm = app.getSystemService(UsageStatsManager.class);
        long now = System.currentTimeMillis();
        // The first package gets one foreground move, so its launch count is 1.
        shadowOf(usm).addEvent(pkg, now - 70000, Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(pkg, now - 10000, Event.MOVE_TO_BACKGROUND);
        // For the second package, t % 20000 == 0 holds for 60000 and 40000, which are foreground
        // moves, and not for 50000 and 30000, which are background moves. That gives two launches.
        for (int t : new int[] {60000, 50000, 40000, 30000}) {
            shadowOf(usm).addEvent("com.twice", now - t, t % 20000 == 0 ? Event.MOVE_TO_FOREGROUND : Event.MOVE_TO_BACKGROUND);
        }
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 90000).setLastTimeStamp(now - 1000).setTotalTimeInForeground(90500).build());
        UsageStatsUtil.getUsageStatistics(app);
        UsageStatsUtil.testUsageStats(app);
        // The two helpers print to System.out, which Robolectric records under the "Systemout" log
        // tag.
        String logs = ShadowLog.getLogsForTag("Systemout").toString();
        assertTrue(logs, logs.contains("包名启动次数：" + pkg + " : 1") && logs.contains("包名启动次数：com.twice : 2") && logs.contains("统计数据| " + pkg + " |"));

        shadowOf(app.getSystemService(InputMethodManager.class))
                .setInputMethodInfoList(List.of(new InputMethodInfo("com.ime", "com.ime.Ime", "Ime", null)));
        // The listed input method must include its flattened component name.
        assertTrue(InputMethodUtil.getInputMethodList(app).get(0).contains("com.ime/.Ime"));
    }

    /**
     * The view is added to the content view at 100x100, so Glide gets a sized, attached target.
     */
    private ImageView view() {
        ImageView v = new ImageView(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(v, 100, 100);
        return v;
    }

    private static Drawable shown(ImageView v) {
        // Glide keeps the view's current Request in the glide_custom_view_target_tag tag. The load
        // is complete once that request stops running.
        assertTrue(Env.waitFor(() -> !((Request) v.getTag(R.id.glide_custom_view_target_tag)).isRunning()));
        return v.getDrawable();
    }

    private static void put(String url, byte[] body) throws IOException {
        // The body is sent with no media type, and the response is closed at once so the
        // connection is released.
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).put(RequestBody.create(null, body)).build()).execute().close();
    }
}
