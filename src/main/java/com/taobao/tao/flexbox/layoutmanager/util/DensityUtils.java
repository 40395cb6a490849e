package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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

    /** The screen's width in pixels, from the system's display metrics. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** px in dp of the screen's density. */
    public static float toDp(Context context, float px) {
        return px / getDensity(context);
    }

    /**
     * A template length in pixels: templates are laid out on a 750-unit wide screen, so 750 is the
     * screen's width.
     */
    public static int toPixels(Context context, float styleUnits) {
        return Math.round(styleUnits * getScreenWidth(context) / 750f);
    }

    /** Pixels in template units (750 units are the screen's width). */
    public static float toStyleUnit(Context context, float px) {
        return px * 750f / getScreenWidth(context);
    }

    /** The id of the app's drawable named name; 0 when there is none. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The colour between from (fraction 0) and to (fraction 1), channel by channel. */
    public static int blendColor(int from, int to, float fraction) {
        float inverse = 1 - fraction;
        int a = Math.round(Color.alpha(from) * inverse + Color.alpha(to) * fraction);
        int r = Math.round(Color.red(from) * inverse + Color.red(to) * fraction);
        int g = Math.round(Color.green(from) * inverse + Color.green(to) * fraction);
        int b = Math.round(Color.blue(from) * inverse + Color.blue(to) * fraction);
        return Color.argb(a, r, g, b);
    }
}
