package com.taobao.tblive_opensdk.floatWindow.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/*
 * ScreenUtils(屏幕相关)
 */
public class ScreenUtils {

    /**
     * @param context context
     * @return [if vertical] width pixels [if horizontal] width pixels - nav bar height
     */
    public static int getScreenWidth(Context context) {
        // Without a WindowManager there is no display to measure, so 0 is returned instead of
        // throwing.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // Real metrics include system decorations, so in landscape the navigation bar width is
        // subtracted below to get the usable width.
        display.getRealMetrics(metrics);
        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation) {
            // vertical
            return metrics.widthPixels;
        } else {
            // In landscape the bar usually sits on the side, so its height is taken off the width,
            // e.g. 2400 real px minus a 126 px bar gives 2274.
            int navBarHeight = getNavigationBarHeight(context);
            return metrics.widthPixels - navBarHeight;
        }
    }

    /**
     * @return (if has nav bar) ? nav bar height : 0
     */
    public static int getNavigationBarHeight(Context context) {
        // The dimen resource can exist on devices that show no soft bar, so presence is checked
        // before the raw height is trusted.
        if (hasNavigationBar(context)) {
            return getNavigationBarHeightRaw(context);
        } else {
            return 0;
        }
    }

    /**
     * @return if has navigation bar
     */
    public static boolean hasNavigationBar(Context context) {
        int navigationBarHeight = getNavigationBarHeightRaw(context);
        // A zero or missing dimen means no bar can be measured, so the display comparison is
        // skipped.
        if (navigationBarHeight == 0) {
            return false;
        } else {
            return hasSoftNavigationBar(context);
        }
    }

    /**
     * if has navigation bar, return navigation bar height
     *
     * @return navigation bar height
     */
    public static int getNavigationBarHeightRaw(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the framework dimen by name; if the platform does not define it, resourceId is
        // 0 and the result stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getRealScreenHeight(Context context) {
        Point point = getRealScreenSize(context);
        return point.y;
    }

    /**
     * Converts dp to pixels
     *
     * @param context The current context.
     * @param dp      The density-independent pixel value.
     * @return The number of pixels.
     */
    public static int dpToPx(Context context, float dp) {
        float pixelsFloat = dpToPxFloat(context, dp);
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.625 is 26.25 and becomes 26.
        return Math.round(pixelsFloat);
    }

    /**
     * Converts dp to pixels
     *
     * @param context The current context.
     * @param dp      The density-independent pixel value.
     * @return The number of pixels.
     */
    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 判断小球是否移动了。（a,b分别表示be和af点）
     * 用以判断小球是否可以移动及是否点击
     *
     * @param context context
     * @param aX      a点x坐标
     * @param aY      a点y坐标
     * @param bX      b点x坐标
     * @param bY      b点y坐标
     * @return 是否在点击误差范围之内。
     */
    public static boolean isClickWithinSlop(Context context, float aX, float aY, float bX, float bY) {
        // The slop is in pixels and scaled for density; movement at or under it on both axes still
        // counts as a click.
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        float offsetX = Math.abs(bX - aX);
        float offsetY = Math.abs(bY - aY);

        return offsetX <= slop && offsetY <= slop;
    }

    public static boolean isPointInView(View view, float x, float y) {
        return isPointInViewBounds(view, x, y);
    }

    private static Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (wm != null) {
            // If no WindowManager is available the point stays (0, 0), so callers get zero height.
            wm.getDefaultDisplay().getRealSize(point);
        }

        return point;
    }

    /**
     * @return has soft navigation bar or not
     */
    private static boolean hasSoftNavigationBar(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();

            DisplayMetrics rawDm = new DisplayMetrics();
            display.getRealMetrics(rawDm);
            int realHeight = rawDm.heightPixels;
            int realWidth = rawDm.widthPixels;

            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int realHeight2 = dm.heightPixels;
            int realWidth2 = dm.widthPixels;

            int navBarHeight = getNavigationBarHeightRaw(context);

            // If the app area plus the bar is larger than the real screen on both axes, the bar
            // cannot be taking space, so no soft bar is reported.
            if (realHeight2 + navBarHeight > realHeight && realWidth2 + navBarHeight > realWidth) {
                return false;
            }
            // Any gap between the real and app-visible size on either axis is taken as space used
            // by a soft bar.
            return realWidth - realWidth2 > 0 || realHeight - realHeight2 > 0;
        }
        return false;
    }

    public static boolean isPointInViewBounds(View target, float x, float y) {

        if (target == null) {
            return false;
        }

        int[] l = new int[2];
        target.getLocationOnScreen(l);
        int left = l[0];
        int top = l[1];
        // Uses measured size, so a view that is not yet measured gives a zero-size box that only
        // matches its top-left point.
        int right = left + target.getMeasuredWidth();
        int bottom = top + target.getMeasuredHeight();

        // Edges are inclusive; x and y must be screen coordinates to match getLocationOnScreen.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

}
