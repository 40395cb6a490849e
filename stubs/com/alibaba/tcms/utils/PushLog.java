// Stand-in for the tcms push SDK's log (com.alibaba.tcms.utils.PushLog, outside code no file holds): writes to
// android.util.Log.
package com.alibaba.tcms.utils;

import android.util.Log;

public class PushLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }
}
