package com.necer.listener;

import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.DateChangeBehavior;

import java.util.List;

/** Replacement for the necer calendar library, which is not served. Reports the shown month (month 1-12) and the checked days as yyyy-MM-dd, on the page and in total. */
public interface OnCalendarMultipleChangedListener {
    void onCalendarChange(MonthCalendar baseCalendar, int year, int month, List<String> currPagerCheckedList,
                          List<String> totalCheckedDateList, DateChangeBehavior dateChangeBehavior);
}
