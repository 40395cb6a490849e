package com.taobao.mrt.utils;

import android.util.Log;

/**
 * The runtime's log; errors go to android.util.Log under an "MRT." tag.
 */
public class MrtLog {
    public static void error(String tag, String message, Throwable error) {
        Log.e("MRT." + tag, String.valueOf(message), error);
    }
}
