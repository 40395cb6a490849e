/*
 * Samples the current process's memory, the battery level and the process's CPU share, then hands
 * them to a listener. recordPerformanceInfo posts to the handler's thread after 150 ms, and that
 * thread starts an AsyncTask whose background thread runs collectPerformance, so onComplete
 * arrives on that background thread. CPU share comes from reads of /proc/stat and /proc/<pid>/stat
 * taken 200 ms apart through reflective calls to Process.readProcFile, with CPU_STAT_FORMAT and
 * PID_STAT_FORMAT choosing the fields returned. Each reader logs its own failure and returns zeros
 * instead of throwing.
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
import android.os.Process;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.log.TixelLog;

import java.lang.reflect.Method;

public class PerformanceMonitor {
    private BatteryManager batteryManager;
    private Context context;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the monitor must
     * be created on a thread that has one.
     */
    private Handler handler = new Handler();

    public PerformanceMonitor(SessionClient session) {
        this.context = session.getContext().getApplicationContext();
        this.batteryManager = (BatteryManager) session.getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    @SuppressLint("StaticFieldLeak")
    public void recordPerformanceInfo(final PerformanceListener listener) {
        // The work moves to an AsyncTask because measureCpuUsage sleeps 200 ms, which must not
        // block the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        collectPerformance(listener);
                        return null;
                    }
                }.execute();
            }
        }, 150);
    }

    private void collectPerformance(PerformanceListener listener) {
        long[] ms = readMemoryInfo(context, Process.myPid());
        // Battery percentage is read only on Lollipop and later; older devices report 0.
        final int cap = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : 0;
        final PerformanceInfo info = new PerformanceInfo();
        // Total PSS is in kilobytes, so dividing by 1024 gives megabytes; for example, 204800 KB
        // becomes 200.0.
        info.memory = ms[2] * 1F / 1024;
        info.batteryRemain = cap;
        info.cpuUsage = measureCpuUsage();
        if (listener != null) {
            listener.onComplete(info);
        }
    }

    private float measureCpuUsage() {
        try {
            // Both counters are read, the thread sleeps for span ms, and both are read again; the
            // share is the ratio of the two deltas.
            final long cpu0 = readTotalCpuTime(), process0 = readProcessCpuTime(), span = 200;
            Thread.sleep(span);
            final long cpu1 = readTotalCpuTime();
            final long process1 = readProcessCpuTime();
            long i = cpu1 - cpu0;
            if (i != 0) {
                // Integer math truncates before the result becomes a float: 30 process ticks over
                // 600 total ticks gives 3000 / 600 = 5. A zero total delta, as when both reads
                // fail, falls through to 0.
                return (process1 - process0) * 100L / i;
            }
        } catch (Exception e) {
            TixelLog.errorWithThrowable("Tracking", "", e);
        }
        return 0;
    }

    /**
     * PROC_SPACE_TERM places the space character in the low bits as the field separator; the other
     * constants are flag bits ORed onto it.
     */
    public final static int PROC_SPACE_TERM = (int) ' ';
    /**
     * Output the field as a long value.
     */
    public static final int PROC_OUT_LONG = 0x2000;

    public static final int PROC_PARENS = 0x200;

    public static final int PROC_COMBINE = 0x100;

    /**
     * Eight fields of the first /proc/stat line; only fields flagged PROC_OUT_LONG are written
     * out, so the seven after the first fill procInfo[0..6] in order.
     */
    private static final int[] CPU_STAT_FORMAT = new int[]{
            PROC_SPACE_TERM | PROC_COMBINE,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
    };

    private long readTotalCpuTime() {
        try {
            // Seven slots match the seven PROC_OUT_LONG entries of CPU_STAT_FORMAT.
            final long[] procInfo = new long[7];
            // readProcFile is a hidden platform method reached by reflection; if it is missing or
            // blocked, the exception is logged and 0 is returned.
            Method readProcFile = Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            readProcFile.setAccessible(true);
            boolean success = (Boolean) readProcFile.invoke(null, "/proc/stat", CPU_STAT_FORMAT, null, procInfo, null);

            if (success) {
                // The sum of all seven counters is the total CPU time, which measureCpuUsage uses
                // as the denominator.
                return procInfo[0] + procInfo[1] + procInfo[2] + procInfo[3] + procInfo[4] + procInfo[5] + procInfo[6];
            }
        } catch (Exception e) {
            TixelLog.errorWithThrowable("Tracking", "", e);
        }
        return 0;
    }

    /**
     * /proc/[pid]/stat 的读取格式
     */
    private final static int[] PID_STAT_FORMAT = new int[]{
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_PARENS,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
    };

    public long readProcessCpuTime() {
        try {
            long pid = android.os.Process.myPid();
            final long[] procInfo = new long[4];
            final String pidStat = "/proc/" + pid + "/stat";
            Method readProcFile = Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            readProcFile.setAccessible(true);
            boolean success = (Boolean) readProcFile.invoke(null, pidStat, PID_STAT_FORMAT, null, procInfo, null);

            if (success) {
                // Adds the 14th and 15th fields, utime and stime in proc(5) numbering, as the
                // process's CPU time.
                return procInfo[2] + procInfo[3];
            }
        } catch (Exception e) {
            TixelLog.errorWithThrowable("Tracking", "", e);
        }
        return 0;
    }

    public long[] readMemoryInfo(Context context, int pid) {
        long[] result = new long[3];
        try {
            // A negative pid yields all zeros without querying ActivityManager; a failed query
            // logs the error and returns the array as filled so far.
            if (pid >= 0) {
                int[] pids = new int[1];
                pids[0] = pid;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo memoryInfo = am.getProcessMemoryInfo(pids)[0];
                result[0] = memoryInfo.dalvikPss;
                result[1] = memoryInfo.nativePss;
                // Index 2, total PSS, is the only slot that collectPerformance reads.
                result[2] = memoryInfo.getTotalPss();
            } else {
                result[0] = 0;
                result[1] = 0;
                result[2] = 0;
            }
        } catch (Throwable t) {
            TixelLog.errorWithThrowable("Tracking", "", t);
        }
        return result;
    }

    public interface PerformanceListener {
        void onComplete(PerformanceInfo info);
    }

    public static class PerformanceInfo {
        /**
         * Total PSS in megabytes.
         */
        public float memory;
        public float memoryIncrement;
        /**
         * Battery percentage, or 0 below Lollipop.
         */
        public int batteryRemain;
        public double batteryCapacity;
        /**
         * The process's share of total CPU time over 200 ms, as a whole-number percent.
         */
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
