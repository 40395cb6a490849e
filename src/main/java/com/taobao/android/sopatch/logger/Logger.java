package com.taobao.android.sopatch.logger;

import android.util.Log;

/**
 * Log of the so-patch module: the failures it catches and goes on from are written to the Android
 * log under one tag.
 */
public class Logger {
    private static final String TAG = "SoPatch";

    public static void printThrowable(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
