// Stand-in for the mini program kernel's logger (com.alibaba.ariver.kernel.common.utils.RVLogger): writes to android.util.Log.
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    private static final String PREFIX = "AriverKernel:";

    public static String makeLogTag(String tag) {
        return PREFIX + tag;
    }

    public static void d(String msg) {
        Log.d(PREFIX, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(PREFIX, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void e(String tag, Throwable tr) {
        Log.e(String.valueOf(tag), "", tr);
    }

    public static void printPerformanceLog(String tag, String msg) {
        Log.i(PREFIX + "Perf:" + tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(PREFIX, String.valueOf(msg));
    }

    /** The host's log, set through RVProxy. */
    public interface Proxy extends com.alibaba.ariver.kernel.common.Proxiable {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }
}
