package com.taobao.taopai.business.ut;

import android.util.Log;

/** Reports an error that the video business code caught and passed over: it is written to the log. */
public final class ErrorReporter {

    private static final String TAG = "TaopaiError";

    private ErrorReporter() {
    }

    public static void report(int code, Throwable error) {
        Log.e(TAG, "error " + code, error);
    }

    /** A named error with its details, formatted as String.format does. */
    public static void report(String code, Throwable error, String format, Object... args) {
        Log.e(TAG, code + " " + String.format(format, args), error);
    }
}
