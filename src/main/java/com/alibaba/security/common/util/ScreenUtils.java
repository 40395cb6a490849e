/*
 * Converts between dp and pixels using the display density, and reads the screen size in pixels
 * from the default display's metrics. Each public helper returns 0 for a null context.
 */
package com.alibaba.security.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
    public static int dp2px(Context context, int dp) {
        if (context == null) {
            return 0;
        } else {
            DisplayMetrics dm = getDisplayMetrics(context);
            float scale = dm != null ? dm.density : 0.0F;
            // Adding 0.5 before the int cast rounds non-negative results to nearest, e.g. 10 dp at
            // density 2.75 gives 27.5 + 0.5 = 28.0, so 28; without metrics the scale is 0 and so
            // is the result.
            return (int) ((float) dp * scale + 0.5F);
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Dereferences context without a check, so callers must pass a non-null one.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            return outMetrics;
        }
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        } else {
            DisplayMetrics dm = getDisplayMetrics(context);
            return dm != null ? dm.heightPixels : 0;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        } else {
            DisplayMetrics dm = getDisplayMetrics(context);
            return dm != null ? dm.widthPixels : 0;
        }
    }

    public static int px2dp(Context context, int px) {

        if (context == null) {
            return 0;
        } else {
            DisplayMetrics dm = getDisplayMetrics(context);
            float scale = dm != null ? dm.density : 0.0F;
            // Same rounding by division, e.g. 100 px at density 3 gives 33.33 + 0.5, truncated to
            // 33.
            return (int) ((float) px / scale + 0.5F);
        }
    }
}
