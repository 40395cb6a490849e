package com.taobao.pelrerix_opensdk.util;

import android.content.Context;

/** Screen measures and dp sizes the push screens lay their views out by. */
public class PushViewUtils {
    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int getScreenHeight() {
        return DisplayUtils.getScreenHeight();
    }
}
