/*
 * Holds static model-name lists and flags, and reports whether the app carries the debuggable
 * flag, read from the Application stored in sApplication; both checks return false while it is
 * null or when reading fails.
 */
package com.taobao.taopai.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public class TPSystemUtil {
    private static boolean sIsApkDebug = true;
    private static final String[] BLACK_LIST_OF_FOCUS_MODE_CHANGE = {"GT-I9500"};
    public static Application sApplication;
    public static HashSet<String> CAMERA_FACING_OPPOSITE_MODELS = new HashSet<>(Arrays.asList("MI 2S"));
    public static boolean IS_DEMO = false;

    public static boolean isApkDebuggable() {
        if (sApplication == null){
            return false;
        }
        // Cached: once a check finds the flag clear, sIsApkDebug stays false and later calls
        // return false without reading ApplicationInfo again.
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

    public static boolean isApkDebugable() {
        if (sApplication == null){
            return false;
        }

        // Same flag test, but uncached, so it reads ApplicationInfo on every call.
        try {
            ApplicationInfo info = sApplication.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
}
