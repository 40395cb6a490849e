package com.taobao.android.riverlogger;

import android.util.Log;

/** Log levels of the river logger, with the android.util.Log priority each writes at. */
public enum RVLLevel {
    Error(Log.ERROR), Warn(Log.WARN), Info(Log.INFO), Debug(Log.DEBUG), Verbose(Log.VERBOSE);

    public final int priority;

    RVLLevel(int priority) {
        this.priority = priority;
    }
}
