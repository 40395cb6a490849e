package com.taobao.avplayer.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes for the video player's views: dp to pixels, and the screen's width.
 */
public class DWViewUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** The screen's width in pixels in its current orientation. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
