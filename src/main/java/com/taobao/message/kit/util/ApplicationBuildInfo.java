/*
 * Answers questions about the running app and device: version name and code from the package's
 * PackageInfo, the app's label, OS release, model and brand from Build, and this process's name
 * and whether it is the main one. Every method except the three Build readers uses the Application
 * that Env holds, and only packageInfo catches what that lookup throws.
 */
package com.taobao.message.kit.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

/**
 * Facts about the running app and device, read from the Application that Env holds.
 */
public class ApplicationBuildInfo {

    private static PackageInfo packageInfo() {
        Application app = Env.getApplication();
        // Any exception, a missing package included, is logged and becomes null, so
        // getAppVersionName then answers null and getVersionCode answers 0.
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            MessageLog.e("ApplicationBuildInfo", e);
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionName : null;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    /** The app's label. */
    public static String getAppName() {
        Application app = Env.getApplication();
        ApplicationInfo info = app.getApplicationInfo();
        CharSequence label = info.loadLabel(app.getPackageManager());
        return label != null ? label.toString() : app.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** Whether this process is the app's main process (named as the package). */
    public static boolean isMainProcess() {
        String name = getCurProcessName();
        // A null name counts as the main process, so callers gated on it still run when the system
        // lists no process.
        return name == null || Env.getApplication().getPackageName().equals(name);
    }

    /** The name of this process, or null when the system doesn't list it. */
    public static String getCurProcessName() {
        ActivityManager am = (ActivityManager) Env.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        // This process's pid is matched against the running list, and no match answers null.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == pid) {
                return p.processName;
            }
        }
        return null;
    }
}
