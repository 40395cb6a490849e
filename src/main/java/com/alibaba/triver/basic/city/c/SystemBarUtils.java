/*
 * Reads the status bar and navigation bar heights from the platform's "android" dimen resources,
 * rescaled from system density to the app's display density. The navigation bar height is looked
 * up only when the activity's real display is larger than its usable area, with the resource
 * chosen by the current orientation; otherwise it is 0.
 */
package com.alibaba.triver.basic.city.c;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

public class SystemBarUtils {
    private static int getSystemDimen(Context context, String dimenName) {
        int dimenValue = 0;
        try {
            //Resolution independence  使用 Math.round()
            int resourceId = context.getResources().getIdentifier(dimenName, "dimen", "android");
            if (resourceId > 0) {
                // Multiplies the pixel size by system density over app density. For example, 72 px
                // at system density 3.0 and app density 2.0 gives round(108.0) = 108, and equal
                // densities leave 72 unchanged.
                dimenValue = Math.round(context.getResources().getDimensionPixelSize(resourceId) * Resources.getSystem().getDisplayMetrics().density / context.getResources().getDisplayMetrics().density);
            }
        } catch (Resources.NotFoundException e) {
        }
        // Stays 0 when the name is unknown (id 0) or the lookup throws NotFoundException.
        return dimenValue;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean hasNavigationBar = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The context is cast to Activity here, so a non-Activity context throws
            // ClassCastException. Below API 14 no bar is assumed and 0 is returned.
            hasNavigationBar = hasNavigationBar((Activity) context);
        }

        return hasNavigationBar ? getSystemDimen(context, (isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape")) : 0;
    }

    /**
     * @param activity the activity which needs to be checked
     * @return true if has Virtual NavigationBar, false else.
     */
    private static boolean hasNavigationBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A nonzero value of this global setting makes the method report no navigation bar.
            boolean visibleNav = (0 != Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0));

            if (visibleNav) {
                return false;
            }
        }
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 the real metrics stay at 0, so both differences below are negative or
            // zero and the result is false.
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;

        // A bar is assumed when the real size exceeds the usable size in either dimension. For
        // example, a real height of 2340 against a usable 2214 gives true.
        return (realWidth - displayMetrics.widthPixels) > 0 || (realHeight - displayHeight) > 0;
    }
}
