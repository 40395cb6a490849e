// Stand-in for the weex engine's size helper (com.taobao.weex.utils.WXViewUtils): weex pages are
// laid out on a 750-unit wide viewport, scaled to the screen's width.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {

    private static final float VIEWPORT_WIDTH = 750f;

    /** Pixels on this screen of a length in viewport units. */
    public static float getRealPxByWidth(float value) {
        return value * Resources.getSystem().getDisplayMetrics().widthPixels / VIEWPORT_WIDTH;
    }

    /** Units of a viewport of the given width of a length in pixels on this screen. */
    public static float getWeexPxByReal(float value, int viewport) {
        return value * viewport / Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
