// Stand-in for the TLog adapter (com.taobao.tlog.adapter.AdapterForTLog): reports its log level.
package com.taobao.tlog.adapter;

public class AdapterForTLog {
    /** The remote log's level letter (V, D, I, W, E, L); the stand-in passes everything. */
    public static String getLogLevel() {
        return "V";
    }

    public static void logv(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void logi(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void logw(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void logw(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void loge(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
