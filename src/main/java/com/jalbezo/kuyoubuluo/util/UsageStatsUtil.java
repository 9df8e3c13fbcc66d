/*
 * Reads app usage data from UsageStatsManager and writes the results to Logcat. The event-based
 * path walks foreground and background events in a time window. It groups them by package, counts
 * launches and adds up foreground time from matched pairs, and fills in the time at the window's
 * edges. The stats-based path queries monthly buckets and aggregated stats and logs each entry's
 * timestamps, foreground seconds and launch counts, the counts read by reflection. Nothing is
 * returned; every result only goes to the log.
 */
package com.jalbezo.kuyoubuluo.util;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UsageStatsUtil {
    /**
     * 获取包名的启动次数
     * 需要先开启权限
     */
    public static void getUsageStatistics(Context context) {
        long currentTime = System.currentTimeMillis();
        // 1000L keeps the product in long arithmetic: 1000 × 60 × 60 × 24 × 30 = 2,592,000,000 ms
        // (30 days), which would overflow an int.
        long beginTime = currentTime - 1000L * 60 * 60 * 24 * 30;
        getUsageStatistics(context, beginTime, currentTime);
    }

    /**
     * Per-package accumulator filled by getUsageStatistics, keyed in its map by packageName.
     */
    static class AppUsageInfo {
        String appName;
        Drawable appIcon;
        String packageName;
        /**
         * Sum of foreground intervals in milliseconds, including the clipped stretches at the
         * start and end of the queried window.
         */
        long timeInForeground;
        /**
         * Number of MOVE_TO_FOREGROUND events seen for the package inside the window.
         */
        int launchCount;

        AppUsageInfo(String pName) {
            packageName = pName;
        }
    }

    /**
     * 获取一定时间间隔内，各个app的使用次数。
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    public static void getUsageStatistics(Context context, long beginTime, long endTime) {
        Log.i("Systemout", "包名启动次数：开始");
        Map<String, AppUsageInfo> map = new HashMap<>();

        // Keeps each package's foreground and background events in the order queryEvents returns
        // them; the pairing pass below depends on that order.
        Map<String, List<UsageEvents.Event>> eventMap = new HashMap<>();

        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // If the service cannot be obtained, nothing is counted and only a placeholder line is
        // logged.
        if (mUsageStatsManager != null) {
            UsageEvents usageEvents = mUsageStatsManager.queryEvents(beginTime, endTime);
            while (usageEvents.hasNextEvent()) {
                // getNextEvent fills the Event object passed to it, so a new one is needed on each
                // pass; reusing one object would leave every stored list entry pointing at the
                // last event.
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);

                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                        || event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    String packageName = event.getPackageName();

                    //如果Map中不包含当前App的统计信息，就将它的AppUsageInfo加入到Map当中
                    if (map.get(packageName) == null) {
                        // Both maps get an entry at the same moment, so every eventMap list holds
                        // at least one event, and the get(0) and get(size - 1) calls below are
                        // always within range.
                        map.put(packageName, new AppUsageInfo(packageName));
                        eventMap.put(packageName, new ArrayList<UsageEvents.Event>());
                    }
                    eventMap.get(packageName).add(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        map.get(packageName).launchCount += 1;
                    }
                }
            }

            for (Map.Entry<String, List<UsageEvents.Event>> entry : eventMap.entrySet()) {
                int size = entry.getValue().size();
                if (size > 1) {
                    for (int i = 0; i < size - 1; i++) {
                        UsageEvents.Event event0 = entry.getValue().get(i);
                        UsageEvents.Event event1 = entry.getValue().get(i + 1);

                        // Only a foreground event directly followed by a background event counts.
                        // For example, FG at 10,000 and BG at 13,000 add 3,000 ms; a FG followed
                        // by another FG adds nothing.
                        if (event0.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                                && event1.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                            long diff = event1.getTimeStamp() - event0.getTimeStamp();
                            map.get(event0.getPackageName()).timeInForeground += diff;
                        }
                    }
                }

                //统计在开始查询的时刻，已经运行在前台的包名，需要手动加上MOVE_TO_FOREGROUND的时间
                if (entry.getValue().get(0).getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                    long diff = entry.getValue().get(0).getTimeStamp() - beginTime;
                    map.get(entry.getValue().get(0).getPackageName()).timeInForeground += diff;
                }

                //统计在结束查询的时刻，已经运行在前台的包名，需要手动的MOVE_TO_BACKGROUND的时间
                if (entry.getValue().get(size - 1).getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    long diff = endTime - entry.getValue().get(size - 1).getTimeStamp();
                    map.get(entry.getValue().get(size - 1).getPackageName()).timeInForeground += diff;
                }
            }

            //最终输出的集合
            ArrayList<AppUsageInfo> infos = new ArrayList<>(map.values());
            // Only the launch counts are logged, one line per package, in HashMap order.
            for (AppUsageInfo info : infos) {
                Log.i("Systemout", "包名启动次数：" + info.packageName + " : " + info.launchCount);
            }

        } else {
            Log.i("Systemout", "包名启动次数：000");
        }
    }

    /**
     * 打印应用使用统计
     */
    public static void testUsageStats(Context context) {
        long endTime = System.currentTimeMillis();
        long interval = 1501962240L;
        // The window ends now and starts interval milliseconds earlier.
        long startTime = endTime - interval;

        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Returns per-bucket stats at monthly granularity, so one package can show up in several
        // list entries.
        List<UsageStats> list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, startTime, endTime);
        System.out.println("--------------------，list： " + list);
        for (UsageStats stats : list) {
            printUsageStatsInfo(stats);
        }

        // Aggregates the same window into one UsageStats per package name, so the same packages
        // are logged a second time in merged form.
        Map<String, UsageStats> map = usageStatsManager.queryAndAggregateUsageStats(startTime, endTime);
        System.out.println("--------------------， map： " + map);
        for (Map.Entry<String, UsageStats> entry : map.entrySet()) {
            printUsageStatsInfo(entry.getValue());
        }
    }

    private static void printUsageStatsInfo(UsageStats stats) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss", Locale.getDefault());

        String packageName = stats.getPackageName();
        String start = format.format(new Date(stats.getFirstTimeStamp()));
        String end = format.format(new Date(stats.getLastTimeStamp()));
        String lastUse = format.format(new Date(stats.getLastTimeUsed()));
        // Integer division truncates to whole seconds, so 90,500 ms logs as 90.
        long duration = stats.getTotalTimeInForeground() / 1000;

        int count = 0;
        int launch = 0;
        // Both values are read by reflection from UsageStats. They stay 0 on any exception; if
        // only the field read fails, count keeps its value and launch stays 0.
        try {
            count = (Integer) stats.getClass().getDeclaredMethod("getAppLaunchCount").invoke(stats);
            launch = stats.getClass().getDeclaredField("mLaunchCount").getInt(stats);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("Systemout", "统计数据| " + packageName
                + " | " + start + " | " + end + " | " + lastUse
                + " | " + duration + " | " + count + " | " + launch + " |");
    }
}
