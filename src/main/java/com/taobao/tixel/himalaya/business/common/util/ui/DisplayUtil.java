/*
 * Reads the screen width in pixels from the system display metrics and caches it in a static
 * field.
 */
package com.taobao.tixel.himalaya.business.common.util.ui;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtil {
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sContentHeight;

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        // Zero means not yet read. Once a positive width is stored, later calls return it without
        // querying the metrics again.
        if (sScreenWidth > 0) {
            return sScreenWidth;
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        return sScreenWidth;
    }
}
