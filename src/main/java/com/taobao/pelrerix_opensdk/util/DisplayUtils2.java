/*
 * Converts dp with a context's density and reads the screen size from the system resources, which
 * need no context.
 */
package com.taobao.pelrerix_opensdk.util;

import android.content.Context;
import android.content.res.Resources;

/** Density conversion for popup and card sizes given in dp. */
public class DisplayUtils2 {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
