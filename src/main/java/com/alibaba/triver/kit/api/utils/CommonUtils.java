package com.alibaba.triver.kit.api.utils;

import android.content.Context;

/** Small helpers of the kit. */
public class CommonUtils {

    /** dp to pixels on the context's screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
