package com.alibaba.android.split;

import android.util.Log;

/** The split framework's logger (handed out by SplitFactory.get). */
public class SplitLogger {
    private static final String TAG = "Split";

    public void debug(String format, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
