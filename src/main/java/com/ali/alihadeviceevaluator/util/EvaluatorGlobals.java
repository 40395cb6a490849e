/*
 * Static state shared across the evaluator: the Application that ProcessUtil and SharedPrefs read,
 * plus a handler, an enabled flag and a log tag.
 */
package com.ali.alihadeviceevaluator.util;

import android.app.Application;
import android.os.Handler;

public class EvaluatorGlobals {
    public static Handler handler;
    public static boolean enabled = true;
    public static final String TAG = "DeviceEvaluator";

    public static Application application;

    public static long hoursToMillis(long hours) {
        // For example, 24 hours gives 86,400,000; the arithmetic stays in long.
        return hours * 60 * 60 * 1000;
    }
}
