package com.taobao.message.uikit.util;

import android.content.Context;

/** Density conversions and screen sizes of the message UI. */
public class DensityUtil {

    public static int dip2px(Context context, float dipValue) {
        return DisplayUtil.dip2px(context, dipValue);
    }

    public static int getScreenWidth(Context context) {
        return context == null ? DisplayUtil.getScreenWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? DisplayUtil.getScreenHeight() : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The width of a card bubble on the design screen: 488 of 750 units. */
    public static int getUEDWidth() {
        return (int) (DisplayUtil.getScreenWidth() * 488 / 750f);
    }
}
