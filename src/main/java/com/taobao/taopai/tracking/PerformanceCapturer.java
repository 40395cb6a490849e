/*
 * Samples the current process's memory, the battery level and its CPU share, then hands them to a
 * listener. recordPerformanceInfo waits 150 ms on a Handler, then runs collectPerformance in an
 * AsyncTask, which reads total PSS, battery capacity and two snapshots of CPU counters 200 ms
 * apart. The listener is therefore called on a background thread at least about 350 ms after the
 * request. CPU counters come from Process.readProcFile reached by reflection, and each reader
 * falls back to zero when a step throws.
 */
package com.taobao.taopai.tracking;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.logging.Log;

import java.lang.reflect.Method;

public class PerformanceCapturer {

    private Context mContext;

    private BatteryManager mBatteryManager;
    /**
     * new Handler() binds to the constructing thread's looper, so the capturer must be created on
     * a thread that has one.
     */
    private Handler mHandler = new Handler();

    public PerformanceCapturer(SessionClient sessionClient) {
        // Only the application context is kept, so no Activity is held.
        mContext = sessionClient.getContext().getApplicationContext();
        mBatteryManager = (BatteryManager) sessionClient.getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    @SuppressLint("StaticFieldLeak")
    public void recordPerformanceInfo(final OnPerformanceListener listener) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        // Runs off the main thread because getProcessCpuUsage sleeps 200 ms.
                        collectPerformance(listener);
                        return null;
                    }
                }.execute();
            }
        }, 150);
    }


    private void collectPerformance(final OnPerformanceListener listener) {
        // memory
        long[] pss = getPSS(mContext, android.os.Process.myPid());
        // battery
        int bettery = 0;
        // BATTERY_PROPERTY_CAPACITY exists only from API 21, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bettery = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        PerformanceInfo performanceInfo = new PerformanceInfo();

        // getTotalPss is in kilobytes, so dividing by 1024 gives megabytes, e.g. 204800 kB becomes
        // 200.0.
        performanceInfo.memory = pss[2] * 1.0f / 1024;
        performanceInfo.batteryRemain = bettery;
        performanceInfo.cpuUsage = getProcessCpuUsage();

        if (listener != null) {
            listener.onComplete(performanceInfo);
        }
    }

    private float getProcessCpuUsage() {
        float cpuUsage = 0f;
        try {
            long totalCpuTime1 = getTotalCpuTime();
            long processCpuTime1 = getProcessCpuTime();

            // delay 200ms
            Thread.sleep(200);

            long totalCpuTime2 = getTotalCpuTime();
            long processCpuTime2 = getProcessCpuTime();

            // Usage is the process's share of all CPU ticks over the 200 ms window, computed in
            // long arithmetic before becoming a float, so it is a whole percentage: 30 process
            // ticks of 400 total give 3000 / 400 = 7. Zero total ticks leaves 0.
            long totalCpuTime = totalCpuTime2 - totalCpuTime1;
            long processCpuTime = processCpuTime2 - processCpuTime1;
            if (totalCpuTime != 0) {
                cpuUsage = 100 * processCpuTime / totalCpuTime;
            }
        } catch (Exception e) {
            Log.e("Tracking", "", e);
        }

        return cpuUsage;
    }

    private long getTotalCpuTime() {
        long totalTime = 0;
        try {
            long[] rawTimes = new long[7];
            Method type = android.os.Process.class
                    .getMethod("readProcFile", String.class, int[].class,
                            String[].class, long[].class, float[].class);
            type.setAccessible(true);

            boolean successful = (Boolean) type.invoke(null, "/proc/stat",
                    SYSTEM_CPU_FORMAT, null, rawTimes, null);

            if (successful) {
                // These are the first seven numeric columns of the aggregate cpu line (user, nice,
                // system, idle, iowait, irq, softirq).
                totalTime = rawTimes[0] + rawTimes[1] + rawTimes[2] + rawTimes[3] + rawTimes[4] + rawTimes[5] + rawTimes[6];
            }
        } catch (Exception e) {
            Log.e("Tracking", "", e);
        }
        return totalTime;
    }


    public long getProcessCpuTime() {
        long totalTime = 0;
        try {
            long[] rawTimes = new long[4];
            String processStatsPath = "/proc/" + android.os.Process.myPid() + "/stat";
            Method type = android.os.Process.class
                    .getMethod("readProcFile", String.class, int[].class,
                            String[].class, long[].class, float[].class);
            type.setAccessible(true);

            // Four values are written in order minflt, majflt, utime, stime.
            boolean successful = (Boolean) type.invoke(null, processStatsPath, PROCESS_STATS_FORMAT, null, rawTimes, null);

            if (successful) {
                // Indexes 2 and 3 are utime and stime, the process's user and system time.
                totalTime = rawTimes[2] + rawTimes[3];
            }
        } catch (Exception e) {
            Log.e("Tracking", "", e);
        }
        return totalTime;
    }

    public long[] getPSS(Context context, int pid) {
        long[] pss = new long[3];
        try {
            // A negative pid yields all zeros without querying the system.
            if(pid >= 0){
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[] { pid });
                Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
                pss[0] = memoryInfo.dalvikPss;
                pss[1] = memoryInfo.nativePss;
                pss[2] = memoryInfo.getTotalPss();
            }else{
                pss[0] = 0;
                pss[1] = 0;
                pss[2] = 0;
            }
        } catch (Throwable ex) {
            Log.e("Tracking", "", ex);
        }
        return pss;
    }

    /**
     * Format flags passed to readProcFile; each format entry ORs them to describe one field.
     */
    public static final int PROC_SPACE_TERM = 32;
    public static final int PROC_COMBINE = 256;
    public static final int PROC_PARENS = 512;
    public static final int PROC_OUT_LONG = 8192;

    /**
     * Walks the first 15 fields of the process stat line; only the four entries flagged
     * PROC_OUT_LONG are written to the output array.
     */
    private static final int[] PROCESS_STATS_FORMAT = new int[]{
            PROC_SPACE_TERM, // 1: pid
            PROC_SPACE_TERM | PROC_PARENS, // 2: name
            PROC_SPACE_TERM, // 3: state
            PROC_SPACE_TERM, // 4: ppid
            PROC_SPACE_TERM, // 5: pgrp
            PROC_SPACE_TERM, // 6: session
            PROC_SPACE_TERM, // 7: tty_nr
            PROC_SPACE_TERM, // 8: tpgid
            PROC_SPACE_TERM, // 9: flags
            PROC_SPACE_TERM | PROC_OUT_LONG, // 10: minflt
            PROC_SPACE_TERM, // 11: cminflt
            PROC_SPACE_TERM | PROC_OUT_LONG, // 12: majflt
            PROC_SPACE_TERM, // 13: cmajflt
            PROC_SPACE_TERM | PROC_OUT_LONG, // 14: utime
            PROC_SPACE_TERM | PROC_OUT_LONG // 15: stime
    };

    /**
     * The first entry has no output flag, so the line's label is consumed but not stored, and the
     * seven that follow fill rawTimes.
     */
    private static final int[] SYSTEM_CPU_FORMAT = new int[]{
            PROC_SPACE_TERM | PROC_COMBINE,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
    };


    public interface OnPerformanceListener {
        void onComplete(PerformanceInfo performanceInfo);
    }

    /**
     * Result holder; memory is in megabytes and cpuUsage in percent as filled by
     * collectPerformance.
     */
    public static class PerformanceInfo {
        public float memory;
        public float memoryIncrement;
        public int batteryRemain;
        public double batteryCapacity;
        public float cpuUsage;

        @Override
        public String toString() {
            return "PerformanceInfo{" +
                    "memory=" + memory +
                    ", memoryIncrement=" + memoryIncrement +
                    ", batteryRemain=" + batteryRemain +
                    ", batteryCapacity=" + batteryCapacity +
                    ", cpuUsage=" + cpuUsage +
                    '}';
        }
    }
}
