/*
 * Turns dp sizes into pixels with the given context's density and reads the screen size from the
 * system display metrics.
 */
package com.taobao.tixel.himalaya.business.common.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for the editing pages' layout constants.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth() {
        // The system resources give the display's metrics without a context, so the width follows
        // the current orientation.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
