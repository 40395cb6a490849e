package com.taobao.taolive.room.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taobao.gardelix.framework.data.ViewUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.weex.utils.WXViewUtils;

/**
 * Screen sizes and dp conversion for the live pages; the calls without a context read the
 * application's display.
 */
public class AndroidUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics metrics() {
        if (SystemUtils.sApplication != null) {
            return SystemUtils.sApplication.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Pixels of a weex size (a 750-unit wide viewport), as the weex engine scales them. */
    public static int weexSize2px(int weexSize) {
        return (int) WXViewUtils.getRealPxByWidth(weexSize);
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenMinWidth() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getScreenMaxWidth() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    /** Height of the whole display, system bars included. */
    public static int getRealScreenHeight() {
        if (SystemUtils.sApplication != null) {
            WindowManager wm = (WindowManager) SystemUtils.sApplication.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        }
        return getScreenHeight();
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isApkDebuggable() {
        return SystemUtils.isApkDebuggable();
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.taobao.taolive.sdk.utils.AndroidUtils.isNetworkAvailable(context);
    }

    /** The text with the words in the colour; null when either is empty or the words are not in it. */
    public static SpannableString colorWordsInString(String text, String words, int color) {
        return ViewUtils.highlightText(text, words, color);
    }
}
