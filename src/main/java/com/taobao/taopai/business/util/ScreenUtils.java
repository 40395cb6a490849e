package com.taobao.taopai.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;

/** Screen measures of the video business screens: dp to pixels and the display's size. */
public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The display's width in pixels. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** The display's height in pixels. */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Whether the window's insets carry a display cutout (a notch); none before Android 9. */
    public static boolean hasNotch(Context context, WindowInsets insets) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null;
    }

    /** The notch's height in pixels: the cutout's safe inset at the top, 0 without a notch. */
    public static int getNotchHeight(Context context, WindowInsets insets) {
        return hasNotch(context, insets) ? insets.getDisplayCutout().getSafeInsetTop() : 0;
    }

    /** True on the first call after install, false from then on (a flag in shared preferences). */
    public static boolean firstInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences("taopai_screen", Context.MODE_PRIVATE);
        if (!sp.getBoolean("first_install", true)) {
            return false;
        }
        sp.edit().putBoolean("first_install", false).apply();
        return true;
    }
}
