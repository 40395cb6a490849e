/*
 * Writes messages at error level to the Android log while the enabled flag is set.
 */
package com.taobao.mira.core.config;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;

    public static void log(String tag, String message) {
        if (!enabled) {
            return;
        }
        Log.e(tag, message);
    }
}
