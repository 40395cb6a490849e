package com.taobao.monitor.impl.util;

import android.os.SystemClock;

public class TimeUtils {
    /**
     * The monitor's clock: milliseconds since boot, so intervals between two readings are not
     * changed by wall-clock adjustments.
     */
    public static long currentTime() {
        return SystemClock.uptimeMillis();
    }
}
