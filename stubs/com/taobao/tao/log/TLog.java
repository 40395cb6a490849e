// Stand-in for the TLog remote-log SDK (com.taobao.tao.log.TLog): writes to android.util.Log.
package com.taobao.tao.log;

import android.util.Log;

/**
 * Joins module and tag with a dot, so "net" and "req" give the Logcat tag "net.req". Each text
 * passes through String.valueOf, so a null message logs as "null".
 */
public class TLog {
    private static String tag(String module, String tag) {
        return module + "." + tag;
    }

    public static void logd(String module, String tag, String msg) {
        Log.d(tag(module, tag), String.valueOf(msg));
    }

    public static void logv(String module, String tag, String msg) {
        Log.v(tag(module, tag), String.valueOf(msg));
    }

    public static void logi(String module, String tag, String msg) {
        Log.i(tag(module, tag), String.valueOf(msg));
    }

    public static void loge(String module, String tag, String msg) {
        Log.e(tag(module, tag), String.valueOf(msg));
    }

    public static void loge(String module, String tag, String msg, Throwable tr) {
        Log.e(tag(module, tag), String.valueOf(msg), tr);
    }

    public static void loge(String module, String tag, Throwable tr) {
        Log.e(tag(module, tag), String.valueOf(tr), tr);
    }

    public static void logw(String module, String tag, String msg) {
        Log.w(tag(module, tag), String.valueOf(msg));
    }

    public static void logv(String tag, String msg) {
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logi(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logw(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
