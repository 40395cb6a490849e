/*
 * Caches screen width, height and density in static fields and converts dp to pixels. The fields
 * start at -1, and each getter calls initScreenConfig to fill them from the application's display
 * metrics while its field is still negative. In landscape the width and height are read from the
 * swapped metrics, and the height field has an offset taken off. Both dip2px variants round the
 * same way, but one uses the cached density and the other reads it from the given Context.
 */
package com.taobao.share.core.globalpop.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.taobao.share.core.config.ShareGlobals;

public class DisplayUtil {
    /**
     * -1 means not yet filled; a real density or pixel size is never negative, so the getters use
     * this test to decide whether to initialise.
     */
    public static float screen_density = -1.0f;
    public static int screen_width = -1;
    public static int screen_height = -1;
    public static int screen_widthmul2;
    public static int half_screen_width;
    /**
     * Subtracted from the height. It stays 0 except when Build.DEVICE is "mx2", where it becomes
     * 96.
     */
    public static int SCREEN_HEIGHT_OFFSET;

    public static void initScreenConfig() {
        DisplayMetrics dm = ShareGlobals.getApplication().getResources().getDisplayMetrics();
        if (Build.DEVICE.equalsIgnoreCase("mx2")) {
            SCREEN_HEIGHT_OFFSET = 96;
        }
        Configuration configuration = ShareGlobals.getApplication().getResources().getConfiguration();
        if (Build.DEVICE.equalsIgnoreCase("mx2")) {
            SCREEN_HEIGHT_OFFSET = 96;
        }
        // In landscape, heightPixels becomes the width and widthPixels minus the offset becomes
        // the height. In portrait they are used as is.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            half_screen_width = dm.heightPixels / 2;
            screen_density = dm.density;
            screen_width = dm.heightPixels;
            screen_height = dm.widthPixels - SCREEN_HEIGHT_OFFSET;
            screen_widthmul2 = screen_width * 2;
        } else {
            half_screen_width = dm.widthPixels / 2;
            screen_density = dm.density;
            screen_width = dm.widthPixels;
            screen_height = dm.heightPixels - SCREEN_HEIGHT_OFFSET;
            screen_widthmul2 = screen_width * 2;
        }
    }

    public static int getScreenWidth() {
        if (screen_width < 0) {
            initScreenConfig();
        }
        return screen_width;
    }

    public static int getScreenHeight() {
        if (screen_height < 0) {
            initScreenConfig();
        }
        return screen_height;
    }

    public static float getScreenDensity() {
        if (screen_density < 0) {
            initScreenConfig();
        }
        return screen_density;
    }

    public static int dip2px(float dipValue) {
        float scale = getScreenDensity();
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        // Reads the density from this context on every call and never touches the cached static
        // fields.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
