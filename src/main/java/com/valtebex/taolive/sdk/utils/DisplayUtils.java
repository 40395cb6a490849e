package com.valtebex.taolive.sdk.utils;

import android.content.Context;

/** Screen measures of the live SDK. */
public class DisplayUtils {

    /** dp to whole pixels at the context's density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
