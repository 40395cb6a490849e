/*
 * Sends error logs to Android Log behind a static flag and drops null tags or messages; info and
 * debug calls are accepted and discarded.
 */
package com.taobao.gardelix.framework.data;

import android.util.Log;

public class DebugLog {
    private static boolean loggingEnabled = true;

    public static void error(String tag, String msg) {
        if (tag == null || msg == null || !loggingEnabled) {
            return;
        }
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }
}
