/*
 * Builds a Sunday-first header row and a six-by-seven day grid once, then keeps all state in
 * month, held at the first of the shown month, and checked, a sorted set of yyyy-MM-dd keys. Each
 * check or page change runs render and then report. render puts day d in cell first+d-1, so a
 * month starting on a Wednesday (first 3) fills cells 3 onward. report sends the shown month's
 * checked days plus all checked days.
 */
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarMultipleChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/** Replacement for the necer calendar library, which is not served. A month grid (week-day header and six rows of seven day cells); tapping a day checks or unchecks it. */
public class MonthCalendar extends LinearLayout {
    private final Calendar month = Calendar.getInstance();
    private final TreeSet<String> checked = new TreeSet<>();
    private final TextView[] cells = new TextView[42];
    private CheckModel checkMode = CheckModel.SINGLE_DEFAULT_CHECKED;
    private OnCalendarMultipleChangedListener listener;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
        for (int r = -1; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 24, 0, 24);
                if (r < 0) {
                    cell.setText(week[c]);
                } else {
                    cells[r * 7 + c] = cell;
                    cell.setOnClickListener(v -> toggle((String) v.getTag()));
                }
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        render();
    }

    public CheckModel getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(CheckModel mode) {
        checkMode = mode;
    }

    public void setOnCalendarMultipleChangedListener(OnCalendarMultipleChangedListener l) {
        listener = l;
        report(DateChangeBehavior.INITIALIZE);
    }

    /** Shows the month of date (yyyy-MM-dd) and checks that day. */
    public void jumpDate(String date) {
        String[] p = date.split("-");
        month.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, 1);
        String day = key(month.get(Calendar.YEAR), month.get(Calendar.MONTH), Integer.parseInt(p[2]));
        if (checkMode != CheckModel.MULTIPLE) checked.clear();
        checked.add(day);
        render();
        report(DateChangeBehavior.API);
    }

    public void toLastPager() {
        page(-1);
    }

    public void toNextPager() {
        page(1);
    }

    private void page(int step) {
        month.add(Calendar.MONTH, step);
        render();
        report(DateChangeBehavior.PAGE);
    }

    private void toggle(String day) {
        if (day == null) return;
        boolean was = checked.contains(day);
        if (checkMode != CheckModel.MULTIPLE) checked.clear();
        if (was) checked.remove(day);
        else checked.add(day);
        render();
        report(DateChangeBehavior.CLICK);
    }

    private static String key(int year, int month0, int day) {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month0 + 1, day);
    }

    private void render() {
        int first = month.get(Calendar.DAY_OF_WEEK) - 1, days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            int d = i - first + 1;
            String day = d >= 1 && d <= days ? key(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d) : null;
            boolean on = day != null && checked.contains(day);
            cells[i].setTag(day);
            cells[i].setText(day == null ? "" : String.valueOf(d));
            cells[i].setSelected(on);
            cells[i].setTextColor(on ? Color.WHITE : Color.BLACK);
            cells[i].setBackgroundColor(on ? 0xFF4A67DC : Color.TRANSPARENT);
        }
    }

    private void report(DateChangeBehavior behavior) {
        if (listener == null) return;
        String prefix = key(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1).substring(0, 8);
        List<String> page = new ArrayList<>();
        for (String d : checked) if (d.startsWith(prefix)) page.add(d);
        listener.onCalendarChange(this, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, page,
                new ArrayList<>(checked), behavior);
    }
}
