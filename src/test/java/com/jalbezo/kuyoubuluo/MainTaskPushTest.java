/*
 * Robolectric tests of the main screen: tab switching, the back-twice exit, the task hall's start
 * button with its found-task popup or no-task timeout, the hall's links, pushed-task broadcasts
 * and recreation. Each test starts the server replacement and signs in a distinct phone number
 * before building MainActivity. Tab pages are checked through assertTab, which idles the main
 * looper first so that pending fragment work has run.
 */
package com.jalbezo.kuyoubuluo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalbezo.kuyoubuluo.ui.task.AppointmentTaskActivity;
import com.jalbezo.kuyoubuluo.ui.task.TaskRuleActivity;
import com.jalbezo.kuyoubuluo.ui.task.TaskSetActivity;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTaskPushTest {
    /**
     * The task popup's texts in view-tree order, as Env.texts collects them. They must match the
     * task the server returns for searchTask.
     */
    private static final List<String> POPUP = List.of("新任务", "任务类型：预约任务", "应用市场：TapTap", "基础奖励：", "50", "额外奖励：", "10", "去完成");

    @Test
    public void tabsSwitchByTapAndByTheMyTabsLinkAndBackTwiceExits() throws Exception {
        Env.server();
        Env.signIn("13730000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTab(main, 0);
        // Tab indexes follow assertTab: 0 task, 1 kuobo, 2 knife, 3 my.
        main.findViewById(R.id.btn_knife).performClick();
        assertTab(main, 2);
        main.findViewById(R.id.btn_my).performClick();
        assertTab(main, 3);
        // A link inside the My page, not the tab bar, switches to tab 1.
        main.getMyFragment().requireView().findViewById(R.id.tv_kuobo).performClick();
        assertTab(main, 1);

        SecurityManager before = System.getSecurityManager();
        // With this manager any System.exit call throws instead of ending the JVM, so an exit on
        // back fails the test. Every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            back(main);
            // The first back press only shows the hint toast and leaves the activity open.
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            back(main);
        } finally {
            // Restored in finally so that later tests run without this manager.
            System.setSecurityManager(before);
        }
        // There is still only one toast after both presses: the second back shows no hint and
        // finishes the activity.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startFindsATaskWhosePopupOpensItsScreen() throws Exception {
        Env.server();
        Env.signIn("13730000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = main.getTaskFragment().requireView();
        page.findViewById(R.id.tv_start).performClick();
        // The start button hides and the searching view shows at once, before any answer arrives.
        assertEquals(View.GONE, page.findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_find).getVisibility());
        // Polls until the answer from the network thread has built and shown the popup.
        assertTrue(Env.waitFor(() -> main.getXTaskPopup() != null && main.getXTaskPopup().isShown()));
        assertEquals(POPUP, Env.texts(main.getXTaskPopup()));
        main.getXTaskPopup().findViewById(R.id.tv_go).performClick();
        // Tapping go closes the popup and starts the appointment screen with the task id as tid.
        assertFalse(main.getXTaskPopup().isShown());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppointmentTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tid"));
    }

    @Test
    public void noTaskBringsTheStartButtonBackAfterTwoSeconds() throws Exception {
        Env.server();
        // Setting taskType 4 for this user is what makes the search find nothing.
        Env.api("taskSet.do", "token", Env.signIn("13730000003"), "taskType", "4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = main.getTaskFragment().requireView();
        page.findViewById(R.id.tv_start).performClick();
        assertTrue(Env.waitFor(() -> "暂无可接的任务".equals(ShadowToast.getTextOfLatestToast())));
        // waitFor does not advance looper time, so after 1.9 s the searching view is still up. By
        // 2.1 s the start button is back, so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_find).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rel_find).getVisibility());
        assertNull(main.getXTaskPopup());
    }

    @Test
    public void taskHallLinksOpenTheRulesWithQqHelpAndTheSettings() throws Exception {
        Env.server();
        Env.signIn("13730000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = main.getTaskFragment().requireView();
        page.findViewById(R.id.lin_task_rule).performClick();
        TaskRuleActivity rule = (TaskRuleActivity) Env.next();
        assertEquals("任务流程", ((TextView) rule.findViewById(R.id.tv_title)).getText().toString());
        // Installs the chat app's package before the help button is tapped. The tap must then
        // start a view intent with a chat link.
        Env.install("com.tencent.mobileqq");
        rule.findViewById(R.id.tv_right).performClick();
        Intent chat = shadowOf(rule).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
        // The chat intent was already taken off the started-activity queue, so Env.next builds the
        // settings screen.
        page.findViewById(R.id.lin_task_set).performClick();
        assertTrue(Env.next() instanceof TaskSetActivity);
    }

    @Test
    public void pushedTaskShowsOnTheRunningMainAndATapOpensMainWithItsPopup() throws Exception {
        Env.server();
        // The data object of a searchTask answer, as JSON text, serves as the push extra below.
        String push = Env.api("searchTask.do", "token", Env.signIn("13730000005")).get("data").toString();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-5"));
        shadowOf(Looper.getMainLooper()).idle();
        // Registration only logs the id and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("JIGUANG-Example").stream().anyMatch(l -> l.msg.endsWith("Registration Id : reg-5")));

        MainActivity running = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever building MainActivity started, so the check below sees only what the
        // broadcast starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, push));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A received notification shows the popup on the running main screen without starting
        // another one.
        assertEquals(POPUP, Env.texts(running.getXTaskPopup()));

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, push));
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued for Env.next to build.
        Intent open = shadowOf(app).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // This is exact equality, so no flags beyond these two are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
        // The newly built main screen shows the same popup by itself.
        MainActivity main = (MainActivity) Env.next();
        assertTrue(main.getXTaskPopup().isShown());
        assertEquals(POPUP, Env.texts(main.getXTaskPopup()));
    }

    @Test
    public void recreatedMainKeepsOneSetOfTabPages() throws Exception {
        Env.server();
        Env.signIn("13730000006");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.btn_knife).performClick();
        // Lets the knife page's network answers arrive before recreation.
        Env.settle(1500);
        MainActivity main = c.recreate().get();
        assertTab(main, 0);
        // Exactly four pages sit in the container after recreate, so recreation does not add a
        // second set.
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragment_container).count());
        main.findViewById(R.id.btn_my).performClick();
        assertTab(main, 3);
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static void assertTab(MainActivity main, int shown) {
        // Runs pending fragment transactions and posts before checking.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment[] pages = {main.getTaskFragment(), main.getKuoBoFragment(), main.getKnifeFragment(), main.getMyFragment()};
        int[] tabs = {R.id.btn_task, R.id.btn_kuobo, R.id.btn_knife, R.id.btn_my};
        for (int i = 0; i < 4; i++) {
            TextView tab = main.findViewById(tabs[i]);
            assertEquals(i == shown, pages[i].isVisible());
            assertEquals(i == shown, tab.isSelected());
            // The shown tab uses color c0E0F0F and the others use cB5B8BE.
            assertEquals(main.getColor(i == shown ? R.color.c0E0F0F : R.color.cB5B8BE), tab.getCurrentTextColor());
        }
    }
}
