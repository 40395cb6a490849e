package com.taobao.umipublish.util;

import android.util.Log;

/** Log of the publishing kit, under the tag "Umi.<tag>". */
public class UmiLog {
    private static final String PREFIX = "Umi.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(t), t);
    }
}
