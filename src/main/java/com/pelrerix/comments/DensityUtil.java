package com.pelrerix.comments;

import android.content.Context;

/**
 * Dimension conversion for the comment views.
 */
public class DensityUtil {
    /** dp to pixels at the context's display density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
