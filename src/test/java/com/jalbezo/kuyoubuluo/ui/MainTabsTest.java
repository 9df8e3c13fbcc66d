/*
 * Robolectric tests for MainActivity's tabs: the promotion tab (btn_kuobo), the grading tab
 * (btn_knife) and the my tab (btn_my). Env.server runs before each test, and sign-in and seeding
 * go through Env.api calls to the stub. invite signs in a second user and binds it to an inviter's
 * mid; in these tests each such bind adds 30 to the inviter. invitePopup waits for the promotion
 * data before opening the share popup, and grant gives storage permission only.
 */
package com.jalbezo.kuyoubuluo.ui;

import static com.jalbezo.kuyoubuluo.Env.install;
import static com.jalbezo.kuyoubuluo.Env.tap;
import static com.jalbezo.kuyoubuluo.Env.text;
import static com.jalbezo.kuyoubuluo.Env.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.Platform;
import com.jalbezo.kuyoubuluo.Env;
import com.jalbezo.kuyoubuluo.MainActivity;
import com.jalbezo.kuyoubuluo.R;
import com.jalbezo.kuyoubuluo.ui.kuobo.RuleActivity;
import com.jalbezo.kuyoubuluo.ui.my.*;
import com.jalbezo.kuyoubuluo.view.XInvitePopup;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
    @Before
    public void server() throws Exception {
        Env.server();
    }

    @Test
    public void promotionTabShowsAmountsOpensRulesAndSharesTheInviteCard() throws Exception {
        // One invitee gives 30 today and 30 in total. A second one, after leaving the tab and
        // coming back, brings the total to 60, which shows the tab reloads on each return.
        String mid = mid(Env.signIn("13750000101"));
        invite("13750000102", mid);
        grant();
        // Installs both share target packages, so lin_wx and lin_qq pass their installed-app
        // check. The next test shows the message when one is missing.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        tap(main, R.id.btn_kuobo);
        assertTrue(until(() -> text(main, R.id.tv_day_profit).equals("30")));
        assertEquals("0", text(main, R.id.tv_friend_profit));
        assertEquals("30", text(main, R.id.tv_total_profit));
        invite("13750000103", mid);
        tap(main, R.id.btn_task);
        tap(main, R.id.btn_kuobo);
        assertTrue(until(() -> text(main, R.id.tv_total_profit).equals("60")));

        tap(main, R.id.lin_rule);
        Activity rules = Env.next();
        assertTrue(rules instanceof RuleActivity);
        assertTrue(until(() -> Env.texts(rules.getWindow().getDecorView()).contains("任务奖励：任务审核通过后发放贝壳，100贝壳=1元。")));

        // Platform.lastShared records the most recent share. It is reset before each share so an
        // assertion sees only that share.
        Platform.lastShared = null;
        invitePopup(main).findViewById(R.id.lin_wx).performClick();
        assertEquals("酷游部落", Platform.lastShared.getTitle());
        assertTrue(Platform.lastShared.getImageData().getWidth() > 1);

        Platform.lastShared = null;
        invitePopup(main).findViewById(R.id.lin_qq).performClick();
        // The lin_qq share does not send in-memory image data. It saves s.png under DCIM and
        // shares a URL, and the bytes served at that URL must equal the saved file.
        assertEquals("分享中...", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> Platform.lastShared != null));
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "s.png");
        try (okhttp3.Response stored = new OkHttpClient().newCall(new Request.Builder().url(Platform.lastShared.getImageUrl()).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), stored.body().bytes());
        }

        // This share is started and the activity destroyed at once. After 1.5 s nothing may have
        // been shared, so the share must not complete after destroy.
        Platform.lastShared = null;
        invitePopup(main).findViewById(R.id.lin_qq).performClick();
        c.pause().stop().destroy();
        Env.settle(1500);
        assertNull(Platform.lastShared);
    }

    @Test
    public void invitesAreNotSharedWithoutStoragePermissionOrWeChat() throws Exception {
        Env.signIn("13750000111");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The permission request comes from creating the activity. assertSame after pause/resume
        // proves resuming does not ask again.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        c.pause().resume();
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        tap(main, R.id.btn_kuobo);
        Platform.lastShared = null;
        // Without storage permission both share buttons show the same settings hint and share
        // nothing.
        for (int share : new int[]{R.id.lin_wx, R.id.lin_qq}) {
            invitePopup(main).findViewById(share).performClick();
            assertEquals("请到手机权限内打开文件权限，继续使用此功能", ShadowToast.getTextOfLatestToast());
        }
        grant();
        c.pause().resume();
        // With storage granted but the lin_wx target package not installed, the install hint is
        // shown instead.
        invitePopup(main).findViewById(R.id.lin_wx).performClick();
        assertEquals("安装微信能使用分享功能哦", ShadowToast.getTextOfLatestToast());
        assertNull(Platform.lastShared);
    }

    @Test
    public void gradingTabShowsBothAccountsAndReloadsTheLevelOnSwitch() throws Exception {
        String token = Env.signIn("13750000121");
        // Two TapTap IDs are bound. The second appears as account 2, and the first is the one
        // selected when the tab opens.
        Env.api("bindAccount.do", "token", token, "taptap_id", "100001");
        Env.api("bindAccount.do", "token", token, "taptap_id", "1375000121");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.btn_knife);
        assertTrue(until(() -> text(main, R.id.tv_account2).equals("ID:1375000121") && main.findViewById(R.id.im_check_one).isSelected()));
        assertEquals("ID:100001", text(main, R.id.tv_account1));
        assertEquals("≥10分", text(main, R.id.tv_fraction2));
        assertTrue(main.findViewById(R.id.im_check_three).isSelected());
        assertFalse(main.findViewById(R.id.im_check_two).isSelected());
        assertTrue(until(() -> Env.texts(main.findViewById(R.id.rev_suggest)).equals(java.util.List.of("下载任务", "留存任务"))));

        // Selecting account 2 relabels the score header and reloads the level, clearing
        // im_check_one. Switching back restores it.
        tap(main, R.id.lin_accoun2);
        assertEquals("1375000121评分", text(main, R.id.tv_account));
        assertTrue(until(() -> !main.findViewById(R.id.im_check_one).isSelected()));
        tap(main, R.id.lin_accoun1);
        assertTrue(until(() -> main.findViewById(R.id.im_check_one).isSelected()));

        tap(main, R.id.rel_start);
        assertTrue(until(() -> main.findViewById(R.id.im_finish).getVisibility() == View.VISIBLE));
    }

    @Test
    public void myTabShowsIdAndBalanceOnEachResumeAndOpensItsLinks() throws Exception {
        String token = Env.signIn("13750000131");
        // getAward leaves a balance of 200. One invitee adds 30, and the tab shows 230 only after
        // a pause/resume, which proves the balance is refetched on resume.
        Env.api("getAward.do", "token", token);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        tap(main, R.id.btn_my);
        assertTrue(until(() -> text(main, R.id.tv_avaibalAmt).equals("200")));
        assertEquals("ID:" + mid(token), text(main, R.id.tv_id));
        invite("13750000132", mid(token));
        c.pause().resume();
        assertTrue(until(() -> text(main, R.id.tv_avaibalAmt).equals("230")));

        for (Object[] link : new Object[][]{{R.id.tv_withdrawal, WithdrawalActivity.class}, {R.id.tv_detailed, DetailedActivity.class},
                {R.id.tv_task_his, TaskHisActivity.class}}) {
            main.findViewById((int) link[0]).performClick();
            assertEquals(((Class<?>) link[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(main, R.id.tv_kuobo);
        // The wait's result is not asserted. The check that counts is that the my fragment is
        // hidden after tv_kuobo.
        until(() -> main.kuoBoFragment.isVisible());
        assertTrue(main.myFragment.isHidden());
    }

    private static XInvitePopup invitePopup(MainActivity main) {
        // The invite popup is opened only after the fragment has loaded its three rules. Its text
        // is then awaited, because the popup fills in after it is attached.
        assertTrue(until(() -> main.kuoBoFragment.getRuleList().size() == 3));
        tap(main, R.id.tv_invite);
        XInvitePopup popup = main.kuoBoFragment.getXInvitePopup();
        assertTrue(popup.isAttachedToWindow());
        assertTrue(until(() -> Env.texts(popup).contains("邀请好友：好友填写你的ID为邀请人，你获得30贝壳关系奖励。")));
        return popup;
    }

    private static void invite(String phone, String mid) throws Exception {
        // Logs a second user in through login.do directly and binds it to the inviter's mid.
        String token = Env.api("login.do", "mobile", phone, "token", "ol-" + phone + "-0").get("data").getAsString();
        Env.api("bindInviter.do", "token", token, "mid", mid);
    }

    private static String mid(String token) throws Exception {
        return Env.api("myInfo.do", "token", token).getAsJsonObject("data").get("mid").getAsString();
    }

    /**
     * Grants storage permissions only, not the camera.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
