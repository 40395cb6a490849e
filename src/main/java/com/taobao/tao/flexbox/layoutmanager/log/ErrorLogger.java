/*
 * Writes the layout engine's messages to Android's log: log goes out at warning level, error and
 * logError at error level, debug and logDebug at debug level, and the one-argument forms use the
 * fixed tag.
 */
package com.taobao.tao.flexbox.layoutmanager.log;

import android.util.Log;

/** The layout engine's log: errors and debug lines under the engine's tag or the caller's. */
public class ErrorLogger {
    private static final String TAG = "LayoutManager";

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Same output as the two-argument error.
     */
    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
