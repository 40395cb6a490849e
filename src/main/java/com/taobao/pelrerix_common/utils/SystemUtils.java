/*
 * Static helpers that report whether the installed app is debuggable and the size of the default
 * display in pixels. The debug check needs sApplication to be assigned before it is called. The
 * screen helpers use the Context passed to them and return 0 for a null one.
 */
package com.taobao.pelrerix_common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class SystemUtils {
    /**
     * While this is null, isApkDebuggable returns false.
     */
    public static Application sApplication;
    /**
     * Starts true and works as a latch. Once isApkDebuggable stores false here, later calls return
     * false without reading the flags again.
     */
    public static boolean sIsApkDebug = true;

    public static boolean isApkDebuggable() {
        if (sApplication == null) {
            return false;
        }

        if (!sIsApkDebug) {
            return false;
        }
        try {
            ApplicationInfo info = sApplication.getApplicationInfo();
            sIsApkDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            return sIsApkDebug;
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return false;
    }

    /**
     * getMetrics reports the area available to the app, which can leave out system bars. The
     * result can therefore be smaller than getScreenRealWidth.
     */
    public static int getScreenWidth(Context context) {
        if (context != null) {
           DisplayMetrics dm = new DisplayMetrics();
           ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
           return dm.widthPixels;
        }
        return 0;
    }
    public static int getScreenHeight(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
        return 0;
    }

    public static int getScreenRealWidth(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                // getRealMetrics gives the full physical display size, including the areas used by
                // system decoration.
                manager.getDefaultDisplay().getRealMetrics(dm);
                return dm.widthPixels;
            }
        }
        return 0;
    }
    public static int getScreenRealHeight(Context context) {
        if (context != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                manager.getDefaultDisplay().getRealMetrics(dm);
                return dm.heightPixels;
            }
        }
        return 0;
    }
}
