package com.taobao.tixel.himalaya.business.common.util.ui;

import android.content.Context;

/**
 * dp to pixel conversion used by the editor's size constants.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
