package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.view.View;

import com.taobao.uikit.extend.component.TBErrorView;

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

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp in pixels of the screen's density, rounded half away from zero. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The view a page shows where its data is empty: the UI kit's error view in its empty state. */
    public static View createEmptyView(Context context) {
        TBErrorView view = new TBErrorView(context);
        view.setStatus(TBErrorView.Status.STATUS_EMPTY);
        return view;
    }
}
