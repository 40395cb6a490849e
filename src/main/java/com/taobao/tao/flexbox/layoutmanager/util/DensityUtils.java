package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.view.View;

/** The container's screen measures. */
public class DensityUtils {

    /** Whether pages are laid out in the engine's adapted density: its switch and rule appear nowhere, so off. */
    public static boolean isEnabled() {
        return false;
    }

    /** Lays the window's views out in the adapted density (only when isEnabled). */
    public static void applyTo(View decorView) {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
