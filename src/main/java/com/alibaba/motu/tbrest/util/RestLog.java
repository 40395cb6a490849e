/*
 * Sends error messages, with an optional throwable, to the Android log at error level under one
 * tag.
 */
package com.alibaba.motu.tbrest.util;

import android.util.Log;

public class RestLog {
    public static final String TAG = "RestApi";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
