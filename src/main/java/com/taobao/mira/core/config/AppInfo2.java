package com.taobao.mira.core.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app facts the mira engine reports with its events: the application context that
 * MiraEngine hands over at start, the app's version name and the OS version.
 */
public class AppInfo2 {

    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Empty when there is no context or the package can't be read. */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
