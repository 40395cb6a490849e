package com.taobao.qui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen helpers of the QUI widgets: dp to pixels, and whether the device is a tablet (a large or
 * larger screen).
 */
public class QUI {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
