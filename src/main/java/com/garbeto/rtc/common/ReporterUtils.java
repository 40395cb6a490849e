package com.garbeto.rtc.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * The app and device state the live-start and live-status reports carry: versions, network,
 * memory and CPU.
 */
public class ReporterUtils {

    public static String getVersionName(Context context) {
        return CommonUtils.getAppVersionName(context);
    }

    public static String getNetworkType(Context context) {
        return CommonUtils.getNetworkType(context);
    }

    /** The device's memory as "available/total" in MB. */
    public static String getMemoryMessage(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        return (info.availMem >> 20) + "/" + (info.totalMem >> 20);
    }

    /** The CPU: its hardware name and core count. */
    public static String getCpuInfo() {
        return Build.HARDWARE + " x" + Runtime.getRuntime().availableProcessors();
    }

    /** The share (0..100) of the device's memory in use. */
    public static int getAllMemoryUsageRatio(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    /** The share (0..100) of the app's heap limit in use. */
    public static int getAppMemoryUsageRatio(Context context) {
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) * 100 / runtime.maxMemory());
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }
}
