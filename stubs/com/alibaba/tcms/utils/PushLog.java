// Stand-in for the tcms push SDK's log (com.alibaba.tcms.utils.PushLog, outside code no file holds): writes to
// android.util.Log.
package com.alibaba.tcms.utils;

import android.util.Log;

public class PushLog {
    private static volatile int sLevel = Log.VERBOSE;

    /** Messages below this android.util.Log level are dropped (0xFF: none is written). */
    public static void initLogLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        if (sLevel <= Log.ERROR) Log.e(tag, "", tr);
    }
}
