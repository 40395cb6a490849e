// Stand-in for the Weex SDK's log helper (com.taobao.weex.utils.WXLogUtils): writes to android.util.Log; no JS engine, so the JS log watcher is only held.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {

    private static final String TAG = "weex";

    public interface JsLogWatcher {
        void onJsLog(int logLevel, String message);
    }

    private static JsLogWatcher sJsLogWatcher;

    public static void setJsLogWatcher(JsLogWatcher watcher) {
        sJsLogWatcher = watcher;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
