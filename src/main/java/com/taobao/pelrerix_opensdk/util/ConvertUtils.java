package com.taobao.pelrerix_opensdk.util;

import android.content.Context;

/** dp to pixels for the live SDK's cards and popups, on the given context's screen density. */
public class ConvertUtils {
    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }

    /** Whole units in a duration, e.g. 125000 ms is 2 MIN or 125 SEC. */
    public static long millis2TimeSpan(long millis, ConstUtils.TimeUnit unit) {
        return DensityUtils.toUnit(millis, unit);
    }
}
