package com.taobao.pelrerix_opensdk.util;

import android.content.Context;

/**
 * Converts dp to pixels with the display density of the given context.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** Whole units in a duration of milliseconds, e.g. 125000 ms is 2 MIN or 125 SEC. */
    public static long toUnit(long millis, ConstUtils.TimeUnit unit) {
        return millis / unit.millis;
    }
}
