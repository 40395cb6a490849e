/*
 * Converts dp to pixels and reads the default display's size, returning fixed sizes when no
 * Context is given.
 */
package com.taobao.gardelix.framework.mediaplatform;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils {
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            // A null context yields 1080 wide (and 2160 high below) instead of throwing.
            return 1080;
        }
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 2160;
        }
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
