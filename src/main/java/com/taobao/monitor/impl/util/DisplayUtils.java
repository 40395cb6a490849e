package com.taobao.monitor.impl.util;

import android.content.res.Resources;

public class DisplayUtils {
    /** Converts dp to pixels on the device's display, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
