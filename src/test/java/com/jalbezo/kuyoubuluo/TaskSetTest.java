/*
 * Robolectric tests of the task settings screen and its date and hour pickers. The first test
 * seeds settings on the server, checks they load, changes every control, round-trips both pickers
 * through activity results, saves and reopens. The second checks the order of save's validation
 * messages and that the pickers refuse to close with nothing picked. Helpers open the screen and
 * wait for loading, start a picker from the queued request and feed its result back, and find
 * views by text.
 */
package com.jalbezo.kuyoubuluo;

import static com.jalbezo.kuyoubuluo.Env.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalbezo.kuyoubuluo.ui.task.DateActivity;
import com.jalbezo.kuyoubuluo.ui.task.HourActivity;
import com.jalbezo.kuyoubuluo.ui.task.TaskSetActivity;
import com.jalbezo.kuyoubuluo.util.LoginUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskSetTest {
    @Test
    public void settingsLoadChangeThroughBothPickersSaveAndShowAgain() throws Exception {
        Env.server();
        String token = Env.signIn("13730000010");
        // Seeds taskModel 2, notice on, types 2 and 3, two dates, and hours 09 and 10.
        Env.api("taskSet.do", "token", token, "taskModel", "2", "isNotice", "Y", "noticeType", "1", "taskType", "2,3",
                "workDate", "2025-01-10, 2025-01-20", "workHour", "09,10");
        TaskSetActivity set = open(R.id.tv_automatic);
        // Loads as automatic mode with notice on and the download and comment types, which matches
        // the seeded 2,3.
        assertPicked(set, "2025-01-10, 2025-01-20", "09,10", R.id.tv_automatic, R.id.im_open, R.id.im_download, R.id.im_comment);
        // Switches to manual, turns notice off, turns appointment on and turns comment off.
        for (int id : new int[] {R.id.tv_manual, R.id.im_open, R.id.im_appointment, R.id.im_comment}) set.findViewById(id).performClick();

        DateActivity date = picker(set, R.id.rel_date, DateActivity.class);
        View month = date.findViewById(R.id.monthCalendar);
        // The calendar opens at the month of the first saved date, with both saved dates selected.
        assertEquals("2025年1月", text(date, R.id.tv_result));
        assertTrue(month.findViewWithTag("2025-01-10").isSelected() && month.findViewWithTag("2025-01-20").isSelected());
        tap(date, "下个月");
        assertEquals("2025年2月", text(date, R.id.tv_result));
        tap(date, "上个月");
        tap(date, "上个月");
        // One month forward and two back lands on December 2024.
        assertEquals("2024年12月", text(date, R.id.tv_result));
        month.findViewWithTag("2024-12-31").performClick();
        date.findViewById(R.id.tv_determine).performClick();
        // The date picker returns result code 200, and returned has already passed its data to the
        // settings screen.
        assertEquals(200, returned(set, date));

        HourActivity hour = picker(set, R.id.rel_time, HourActivity.class);
        RecyclerView grid = hour.findViewById(R.id.rev_hour);
        assertEquals(24, grid.getAdapter().getItemCount());
        // Saved hours are drawn dark and unsaved ones light.
        assertEquals(Color.parseColor("#0E0F0F"), cell(grid, "09").getCurrentTextColor());
        assertEquals(Color.parseColor("#B5B8BE"), cell(grid, "01").getCurrentTextColor());
        // Toggles 13 and 02 on and the saved 09 off, with 100 ms of looper time after each tap.
        for (String h : new String[] {"13", "02", "09"}) {
            cell(grid, h).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Color.parseColor("#B5B8BE"), cell(grid, "09").getCurrentTextColor());
        hour.findViewById(R.id.tv_determine).performClick();
        assertEquals(300, returned(set, hour));

        set.findViewById(R.id.tv_save).performClick();
        assertTrue(Env.waitFor(set::isFinishing));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        JsonObject info = Env.api("myInfo.do", "token", token).getAsJsonObject("data");
        // Saved as manual (1), notice N, and types 1,2 for appointment and download.
        assertEquals("1 N 1,2", info.get("taskModel").getAsString() + " " + info.get("isNotice").getAsString() + " " + info.get("taskType").getAsString());
        // On reopening, the dates are the old two plus 2024-12-31 in sorted order, and the hours
        // 10, 13 and 02 show as 02,10,13.
        assertPicked(open(R.id.tv_manual), "2024-12-31, 2025-01-10, 2025-01-20", "02,10,13", R.id.tv_manual, R.id.im_appointment, R.id.im_download);
    }

    @Test
    public void saveChecksModeTypesDatesHoursInOrderAndPickersWantAPick() throws Exception {
        Env.server();
        // The server does not know this token, so loading fails with the sign-in toast.
        LoginUtils.INSTANCE.saveToken("unknown");
        TaskSetActivity set = Robolectric.buildActivity(TaskSetActivity.class).setup().get();
        assertTrue(Env.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // With nothing chosen, save checks the mode first.
        assertEquals("请选择抢单方式", save(set));

        String token = Env.signIn("13730000011");
        set = open(R.id.tv_manual);
        // Once the mode is set, the type is checked next, then dates, then hours.
        assertEquals("请选择任务类型", save(set));
        set.findViewById(R.id.im_retained).performClick();
        assertEquals("请选择巡逻日期", save(set));

        DateActivity date = picker(set, R.id.rel_date, DateActivity.class);
        date.findViewById(R.id.tv_determine).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertFalse(date.isFinishing());
        // Calendar cells are tagged with ISO dates, so the 15th of the current month is found by
        // its LocalDate text.
        date.findViewById(R.id.monthCalendar).findViewWithTag(LocalDate.now().withDayOfMonth(15).toString()).performClick();
        date.findViewById(R.id.tv_determine).performClick();
        returned(set, date);
        assertEquals("请选择巡逻时间", save(set));

        HourActivity hour = picker(set, R.id.rel_time, HourActivity.class);
        hour.findViewById(R.id.tv_determine).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertFalse(hour.isFinishing() || set.isFinishing());
        // Nothing was saved: the user's taskType on the server is still empty.
        assertEquals("", Env.api("myInfo.do", "token", token).getAsJsonObject("data").get("taskType").getAsString());
    }

    private static TaskSetActivity open(int loaded) {
        TaskSetActivity set = Robolectric.buildActivity(TaskSetActivity.class).setup().get();
        // A control becoming selected shows that the loaded settings have been applied.
        assertTrue(Env.waitFor(() -> set.findViewById(loaded).isSelected()));
        return set;
    }

    private static void assertPicked(Activity set, String dates, String hours, int... selected) {
        ArrayList<Integer> on = new ArrayList<>();
        for (int id : selected) on.add(id);
        // Each of the seven toggles must be selected exactly when it is listed.
        for (int id : new int[] {R.id.tv_manual, R.id.tv_automatic, R.id.im_open, R.id.im_appointment, R.id.im_download, R.id.im_comment, R.id.im_retained}) {
            assertEquals(on.contains(id), set.findViewById(id).isSelected());
        }
        assertEquals(dates, text(set, R.id.tv_date));
        assertEquals(hours, text(set, R.id.tv_time));
    }

    private static <T extends Activity> T picker(Activity set, int row, Class<T> type) {
        set.findViewById(row).performClick();
        // peek leaves the request queued so that returned can take it later.
        Intent request = shadowOf(set).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        // The picker is built with the very intent the settings screen sent, so it sees its
        // extras.
        T picker = Robolectric.buildActivity(type, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static int returned(Activity set, Activity picker) {
        assertTrue(picker.isFinishing());
        Intent request = shadowOf(set).getNextStartedActivityForResult().intent;
        // Delivers the picker's result code and data to the settings screen as onActivityResult
        // would receive them.
        shadowOf(set).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultCode();
    }

    private static String save(Activity set) {
        set.findViewById(R.id.tv_save).performClick();
        // Returns the latest toast, which may be an earlier one if save showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text.
        found.get(0).performClick();
    }

    private static TextView cell(RecyclerView grid, String hour) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by contained text and ignores case. Labels like 09 or 13 each match only one
        // of the 24 hour cells.
        grid.findViewsWithText(found, hour, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
