package com.garbeto.rtc.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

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

    /** The app's memory (its proportional set size) in KB. */
    public static int getAppMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        android.os.Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{Process.myPid()});
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
    }

    /** The CPU time (in clock ticks) all cores spent since boot: the sum of /proc/stat's cpu line; 0 when unreadable. */
    public static long getTotalCpuTime() {
        String line = readFirstLine("/proc/stat");
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length && i <= 7; i++) {
            total += Long.parseLong(fields[i]);
        }
        return total;
    }

    /** The CPU time (in clock ticks) this process used, user and system (utime and stime of /proc/PID/stat); 0 when unreadable. */
    public static long getProcessCpuTime() {
        String line = readFirstLine("/proc/" + Process.myPid() + "/stat");
        // The fields after the command name, which is in parentheses and may hold spaces: utime and stime are the 12th and 13th.
        String[] fields = line.substring(line.lastIndexOf(')') + 1).trim().split("\\s+");
        return fields.length < 13 ? 0 : Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }
}
