// Stand-in for the content-risk SDK's log (outside code, com.alibaba.security.ccrc.common.log.Logging).
package com.alibaba.security.ccrc.common.log;

import android.util.Log;

/** Writes to the Android log. */
public class Logging {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /** Whether the SDK's logging is on; the SDK's owner switches it. */
    public static boolean enable = true;
}
