/*
 * Walks the account-binding flow, the four-step guide, the grading screen, the award screen and
 * the inviter screen under Robolectric against the Env server. user logs out any saved session and
 * signs in a fresh number. tap clicks a view and returns Env.next(), and the refusal tests treat
 * null as meaning no new screen started before they check the toast. bind drives the three
 * add-account screens for one id. It then pauses and resumes the binding screen so its resume path
 * runs before the bound ids are read.
 */
package com.jalbezo.kuyoubuluo.ui.testing;

import static com.jalbezo.kuyoubuluo.Env.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalbezo.kuyoubuluo.Env;
import com.jalbezo.kuyoubuluo.MainActivity;
import com.jalbezo.kuyoubuluo.R;
import com.jalbezo.kuyoubuluo.util.LoginUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindGradeTest {
    /**
     * Logging out first keeps the login saved by an earlier test from carrying into this one.
     */
    private static String user(String phone) throws Exception {
        Env.server();
        LoginUtils.INSTANCE.logout();
        return Env.signIn(phone);
    }

    private static Activity tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return Env.next();
    }

    /**
     * The one-element array lets the lambda store the activity it found. An exception from
     * Env.next counts as "not yet" instead of failing the wait.
     */
    private static Activity awaitNext() {
        Activity[] next = {null};
        assertTrue(Env.waitFor(() -> { try { return (next[0] = Env.next()) != null; } catch (Exception e) { return false; } }));
        return next[0];
    }

    /**
     * Takes the next started intent off the application's queue, so each call consumes one.
     * Returns null when nothing was started.
     */
    private static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void toast(String expected) {
        assertTrue(expected, Env.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Enters the same id in both fields to pass the match check. tv_check must show the full
     * overlay at once and lin_pass afterwards. The third screen echoes "ID:" plus the id, and its
     * next button must finish all three add screens together.
     */
    private static void bind(ActivityController<BindAccountActivity> c, String id) throws Exception {
        Activity add1 = tap(c.get(), R.id.lin_add);
        ((TextView) add1.findViewById(R.id.et_account1)).setText(id);
        ((TextView) add1.findViewById(R.id.et_account2)).setText(id);
        Activity add2 = tap(add1, R.id.tv_next);
        add2.findViewById(R.id.tv_check).performClick();
        assertEquals(View.VISIBLE, add2.findViewById(R.id.full).getVisibility());
        assertTrue(Env.waitFor(() -> add2.findViewById(R.id.lin_pass).isShown()));
        add2.findViewById(R.id.tv_next).performClick();
        Activity add3 = awaitNext();
        assertEquals("ID:" + id, text(add3, R.id.tv_account));
        add3.findViewById(R.id.tv_next).performClick();
        assertTrue(add1.isFinishing() && add2.isFinishing() && add3.isFinishing());
        // The pause and resume cycle makes the binding screen run its resume path, after which
        // tv_account1 and tv_account2 are read.
        c.pause().resume();
    }

    @Test
    public void bindsTwoAccountsAndOpensGrading() throws Exception {
        String token = user("13720000001");
        ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class).setup();
        bind(c, "137200011");
        assertEquals("137200011", text(c.get(), R.id.tv_account1));
        bind(c, "137200012");
        assertEquals("137200012", text(c.get(), R.id.tv_account2));
        // Once both slots are filled, the add row is hidden. The server stores the two ids joined
        // by a comma in first-to-second order.
        assertEquals(View.GONE, c.get().findViewById(R.id.lin_add).getVisibility());
        assertEquals("137200011,137200012", Env.api("myInfo.do", "token", token).getAsJsonObject("data").get("account").getAsString());
        // With accounts bound, tv_next opens GradeActivity showing the second bound id.
        Activity grade = tap(c.get(), R.id.tv_next);
        assertTrue(grade instanceof GradeActivity);
        assertEquals("ID:137200012", text(grade, R.id.tv_account2));
    }

    @Test
    public void guideStepsCloseTogether() throws Exception {
        user("13720000002");
        // tv_look opens the first guide step and each tv_next opens the next one. The next button
        // on step four must finish all four steps at once.
        Activity s1 = tap(Robolectric.buildActivity(BindAccountActivity.class).setup().get(), R.id.tv_look);
        Activity s2 = tap(s1, R.id.tv_next), s3 = tap(s2, R.id.tv_next), s4 = tap(s3, R.id.tv_next);
        assertTrue(s4 instanceof Step4Activity);
        s4.findViewById(R.id.tv_next).performClick();
        assertTrue(s1.isFinishing() && s2.isFinishing() && s3.isFinishing() && s4.isFinishing());
    }

    @Test
    public void gradesAwardsAndBindsInviter() throws Exception {
        user("13720000003");
        // Signs a second number in directly through the API as the inviter and reads its mid. That
        // mid is what gets typed on the invite screen later.
        String inviter = Env.api("login.do", "mobile", "13720000004", "token", "ol-13720000004-0").get("data").getAsString();
        String mid = Env.api("myInfo.do", "token", inviter).getAsJsonObject("data").get("mid").getAsString();
        // The grading screen takes both ids as extras, and the first account's check starts
        // selected.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GradeActivity.class)
                .putExtra("account1", "100001").putExtra("account2", "137200031");
        Activity grade = Robolectric.buildActivity(GradeActivity.class, in).setup().get();
        assertTrue(Env.waitFor(() -> text(grade, R.id.tv_task4).equals("留存任务")));
        assertEquals("≥5分", text(grade, R.id.tv_fraction1));
        assertTrue(grade.findViewById(R.id.im_check_one).isSelected());
        assertFalse(grade.findViewById(R.id.im_check_two).isSelected());
        // Switching to the second account retitles tv_account and clears the first check.
        grade.findViewById(R.id.lin_accoun2).performClick();
        assertEquals("137200031评分", text(grade, R.id.tv_account));
        assertTrue(Env.waitFor(() -> !grade.findViewById(R.id.im_check_one).isSelected()));

        grade.findViewById(R.id.rel_start).performClick();
        // Advances the main looper by 1600 ms after the start tap; im_finish must be visible by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, grade.findViewById(R.id.im_finish).getVisibility());

        grade.findViewById(R.id.tv_next).performClick();
        Activity sus = awaitNext();
        assertEquals("恭喜你，获得200贝壳 ! !", text(sus, R.id.tv_num));
        Activity invite = tap(sus, R.id.tv_next);
        ((TextView) invite.findViewById(R.id.et_id)).setText(mid);
        invite.findViewById(R.id.tv_determine).performClick();
        assertTrue(Env.waitFor(() -> MainActivity.class.getName().equals(started())));
        // Binding the inviter must credit the inviter's account, and myInfo.do has to report
        // exactly "30".
        assertEquals("30", Env.api("myInfo.do", "token", inviter).getAsJsonObject("data").get("avaibalAmt").getAsString());
    }

    @Test
    public void bindingRefusesWhatIsNotReady() throws Exception {
        // Checks each refusal in the order the screens test for it: no bound account, empty first
        // field, empty second field, mismatched ids, missing check, and an id the server rejects.
        // The short id "12" passes the local checks but fails the server check.
        user("13720000005");
        Activity bindScreen = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        assertNull(tap(bindScreen, R.id.tv_next));
        toast("请至少绑定一个账号ID");
        Activity add1 = tap(bindScreen, R.id.lin_add);
        TextView first = add1.findViewById(R.id.et_account1), second = add1.findViewById(R.id.et_account2);
        assertNull(tap(add1, R.id.tv_next));
        toast("请输入账号ID");
        first.setText("137200051");
        assertNull(tap(add1, R.id.tv_next));
        toast("请再次输入账号ID");
        second.setText("137200052");
        assertNull(tap(add1, R.id.tv_next));
        toast("账号ID不一致，请重新输入");
        second.setText("12");
        first.setText("12");
        Activity add2 = tap(add1, R.id.tv_next);
        assertNull(tap(add2, R.id.tv_next));
        toast("请去检测账号");
        add2.findViewById(R.id.tv_check).performClick();
        assertTrue(Env.waitFor(() -> add2.findViewById(R.id.tv_no_pass).isShown()));
        toast("账号格式有误");
        // A failed check still leaves tv_next refused with the same prompt as an unchecked
        // account.
        assertNull(tap(add2, R.id.tv_next));
        toast("请去检测账号");
    }

    @Test
    public void inviterSkipsAndQqHelp() throws Exception {
        user("13720000006");
        Activity invite = Robolectric.buildActivity(InputInviterActivity.class).setup().get();
        // An empty inviter id is refused. The skip button tv_right and the back image both go
        // straight to MainActivity.
        assertNull(tap(invite, R.id.tv_determine));
        toast("请输入邀请人ID");
        invite.findViewById(R.id.tv_right).performClick();
        assertEquals(MainActivity.class.getName(), started());
        invite.findViewById(R.id.image_back).performClick();
        assertEquals(MainActivity.class.getName(), started());

        Activity sus = Robolectric.buildActivity(GradeSusActivity.class).setup().get();
        // Until the chat app is installed, the chat button only shows a toast. After Env.install
        // it must start an ACTION_VIEW intent whose data has the expected chat prefix.
        assertNull(tap(sus, R.id.tv_qq));
        toast("请安装qq");
        Env.install("com.tencent.mobileqq");
        sus.findViewById(R.id.tv_qq).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
    }
}
