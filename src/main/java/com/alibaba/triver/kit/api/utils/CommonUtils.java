package com.alibaba.triver.kit.api.utils;

import android.content.Context;

import com.alibaba.triver.kit.api.util.SystemPropertyUtil;

/** Small helpers of the kit. */
public class CommonUtils {

    /** dp to pixels on the context's screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The status bar height from the system dimension, 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A system property, "" when it is not set. */
    public static String get(String key) {
        return SystemPropertyUtil.getSystemProperty(key, "");
    }
}
