package com.alibaba.triver.kit.api.utils;

import android.content.Context;

/** The kit's small view helpers. */
public class DebugUtils {

    /** dp to pixels at the context's screen density (as CommonUtils.dip2px). */
    public static int dip2px(Context context, float dp) {
        return CommonUtils.dip2px(context, dp);
    }
}
