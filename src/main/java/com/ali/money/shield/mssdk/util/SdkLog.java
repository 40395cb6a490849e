package com.ali.money.shield.mssdk.util;

import android.util.Log;

/**
 * Log of the security SDK. Info, debug and warning lines go out only while {@link #enabled} is on;
 * errors always go out.
 */
public class SdkLog {

    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e("MS-SDK", String.valueOf(e), e);
    }
}
