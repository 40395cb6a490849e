/*
 * Caches the density and pixel size from the first non-null Context's DisplayMetrics in one shared
 * instance.
 */
package com.ali.alihadeviceevaluator.screen;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    private static ScreenMetrics instance;

    public float density;

    public int widthPixels;
    public int heightPixels;

    public static ScreenMetrics get(Context context) {
        if (context == null) {
            return null;
        }
        // Once cached, the same values come back even for another Context or a changed display; a
        // null Context returns null and caches nothing.
        if (instance != null) {
            return instance;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        instance = new ScreenMetrics();
        instance.density = dm.density;
        instance.heightPixels = dm.heightPixels;
        instance.widthPixels = dm.widthPixels;
        return instance;
    }
}
