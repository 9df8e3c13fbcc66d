/*
 * Builds lists of installed apps through PackageManager and reads one fixed package's signing
 * certificate. The first two list methods return one comma-joined string per package with
 * different fields. getInstallAppList2 returns only the package names of activities answering the
 * home intent. Every list entry is also logged.
 */
package com.jalbezo.kuyoubuluo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 获取手机已安装程序
 **/
public class PackageUtil {
    //测试读取已安装的应用列表
    public static List<String> getInstallAppList(Context context) {
        PackageManager paksInfo = context.getPackageManager();
        List<PackageInfo> packages = paksInfo.getInstalledPackages(0);
        List<String> appInfos = new ArrayList<String>();
        //一、获取已安装的应用列表1
        if (packages != null && packages.size() > 0) {
            for (PackageInfo pak : packages) {
                String str = "";
                //应用安装时间
                String firstInstallTime = pak.firstInstallTime + "";
                str = str + firstInstallTime;
                //应用包名
                String packageName = "," + pak.packageName;
                str = str + packageName;
                //应用名称
                String appName = "," + pak.applicationInfo.loadLabel(paksInfo).toString();
                str = str + appName;
                //是否系统应用
                boolean isSystem;
                int flags = pak.applicationInfo.flags;
                // A set FLAG_SYSTEM bit is enough to make isSystem true. The raw flags are
                // appended too, so the caller can test other bits.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                        || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1) { // 系统程序
                    isSystem = true;
                } else { //第三方应用
                    isSystem = false;
                }
                String Flag = "," + flags;
                str = str + Flag;
                String versionCode = "," + pak.versionCode;
                str = str + versionCode;
                String versionName = "," + pak.versionName;
                str = str + versionName;
                String lastUpdateTime = "," + pak.lastUpdateTime;
                str = str + lastUpdateTime;
                String is_System = "," + isSystem;
                str = str + is_System;
                appInfos.add(str);
                Log.i("Systemout", "获取手机应用列表1： " + str);
            }
        }
        return appInfos;
    }

    //测试读取已安装的应用列表2
    public static List<String> getInstallApplicatonList(Context context) {
        //一、获取已安装的应用列表2
        PackageManager paksInfo = context.getPackageManager();
        List<ApplicationInfo> packages2 = paksInfo.getInstalledApplications(0);
        List<String> appInfos2 = new ArrayList<String>();
        // Each entry has three fields, packageName, label and flags, for example
        // "com.example.app,Example,0".
        if (packages2 != null && packages2.size() > 0) {

            for (ApplicationInfo pak : packages2) {
                String str = "";
                //应用包名
                String packageName = pak.packageName;
                str = str + packageName;
                //应用名称
                String appName = "," + pak.loadLabel(paksInfo).toString();
                str = str + appName;
                String Flag = "," + pak.flags;
                str = str + Flag;
                appInfos2.add(str);
                Log.i("Systemout", "获取手机应用列表1： " + str);
            }
        }
        return appInfos2;
    }

    //获取桌面启动器应用的包名列表
    public static List<String> getInstallAppList2(Context context) {
        List<String> appInfos2 = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_MAIN with CATEGORY_HOME matches home-screen apps, not every installed app.
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT. A package with
        // several such activities appears once per activity.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ai : list) {
            String PackageName = ai.activityInfo.packageName;
            appInfos2.add(PackageName);
            Log.i("Systemout", "获取手机应用列表2： " + PackageName);
        }
        return appInfos2;
    }


    public static String getPackageSignatures(Context context){
        try {
            // The package name is fixed. If that package is not installed, createPackageContext
            // throws and the method returns null.
            Context otherContext = context.createPackageContext("com.ss.android.ugc.aweme", Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
            PackageInfo packageInfo = otherContext.getPackageManager().getPackageInfo(otherContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is encoded, as URL-safe Base64 with no line breaks and no
            // '=' padding.
            String signature = Base64.encodeToString(packageInfo.signatures[0].toByteArray(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
