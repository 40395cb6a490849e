package com.taobao.avplayer.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Process-wide state of the video player: the Application (set by the DW instances when they are
 * built from an activity) and whether weex runs on this device.
 */
public class DWSystemUtils {
    public static Application sApplication;
    public static boolean sIsSupportWeex;

    /** Whether the running app was built debuggable; false while no Application is known. */
    public static boolean isApkDebuggable() {
        if (sApplication == null) {
            return false;
        }
        ApplicationInfo info = sApplication.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
