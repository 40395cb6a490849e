/*
 * Screen and touch helpers for floating windows: they read the real display size, detect the
 * navigation bar and its height, convert dp to pixels, and test touches as taps or as hits on a
 * view. getScreenWidth calls getCurrentNavigationBarHeight, which calls hasNavigationBar; that in
 * turn uses getNavigationBarHeight and isHasNavigationBar. Every call reads the context's
 * WindowManager and resources afresh, and no state is cached between calls.
 */
package com.taobao.pelrerix_opensdk.floatWindow.util;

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

public class FloatUtil {

    /**
     * Width uses the real display metrics, so system decorations are counted; the method returns 0
     * when the window service is unavailable. In landscape the current bar height is subtracted,
     * e.g. a real width of 2340 with a 126 px bar gives 2214.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        Configuration configuration = context.getResources().getConfiguration();
        //横屏时减去导航栏高度
        return (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) ? displayMetrics.widthPixels
                : (displayMetrics.widthPixels - getCurrentNavigationBarHeight(context));
    }

    /**
     * Returns 0 both when the device defines no bar height and when the bar is judged hidden.
     */
    public static int getCurrentNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
            return getNavigationBarHeight(context);
        } else {
            return 0;
        }
    }

    /**
     * The cheap resource lookup runs first, so a device without the system dimen never reaches the
     * display comparison.
     */
    public static boolean hasNavigationBar(Context context) {
        if (getNavigationBarHeight(context) == 0) {
            return false;
        }
        return isHasNavigationBar(context);
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        // The system dimen is looked up by name; getIdentifier returns 0 when it is absent, so
        // height stays 0.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 获取屏幕的真实高度，注意区分
     */
    public static int getScreenHeight(Context context) {
        // getScreenSize leaves the point at (0,0) when there is no window manager, so this then
        // returns 0.
        Point screenSize = getScreenSize(context);
        return screenSize.y;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 1.5 dp at density 3 is 4.5 and becomes 5.
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 判断是否是单击事件
     */
    public static boolean isTapEvent(Context context, float downX, float downY, float upX, float upY) {
        // The slop comes from the system configuration, already scaled for density; a movement
        // exactly equal to the slop on both axes still counts as a tap.
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        return Math.abs(upX - downX) <= touchSlop && Math.abs(upY - downY) <= touchSlop;
    }

    /**
     * 判断触摸点坐标是不是在view 上
     *
     * @param touchX 触摸X方向
     * @param touchY 触摸Y方向
     */
    public static boolean isTouchPointInView(View view, float touchX, float touchY) {
        return isPointInView(view, touchX, touchY);
    }


    public static boolean isPointInView(View v, float x, float y) {
        if (v == null) return false;
        int[] l = new int[2];
        // The location is in screen coordinates, so x and y must also be screen coordinates (raw
        // event values), not view-local ones.
        v.getLocationOnScreen(l);
        int left = l[0];
        int top = l[1];
        // Measured size is used, so an unmeasured view has zero size and only its top-left point
        // matches; the edges are inclusive.
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * 获取屏幕的尺寸
     */
    private static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    /**
     * 判断是否存在虚拟按键
     */
    private static boolean isHasNavigationBar(Context context) {
        // Compares the real display size with the size the app may use; the gap between them is
        // taken as space occupied by the bar.
        boolean isNavigation = false;
        WindowManager windowManager = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            //获取一下真实的 屏幕分辨率
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;

            DisplayMetrics displayMetrics1 = new DisplayMetrics();
            display.getMetrics(displayMetrics1);
            //获取现在屏幕分辨率
            int heightPixels1 = displayMetrics1.heightPixels;
            int widthPixels1 = displayMetrics1.widthPixels;
            int navigationHeight = getNavigationBarHeight(context);
            // If the usable height plus the bar is larger than the real height, and the same holds
            // for the width, the bar cannot be taking up space, so it is treated as hidden.
            if (heightPixels1 + navigationHeight > heightPixels
                    && widthPixels1 + navigationHeight > widthPixels) {
                return false;
            }
            // Example: real 1080x2340, usable 1080x2214, bar 126. 2214+126 is not greater than
            // 2340, so there is no early return; the height gap of 126 is positive, so the result
            // is true.
            boolean hasBar = (widthPixels - widthPixels1) > 0 || heightPixels - heightPixels1 > 0;
            isNavigation = hasBar;

        }
        return isNavigation;

    }

}
