/*
 * Measures this process's CPU usage as a whole-number percentage of all CPU time between two
 * consecutive calls. Each getCpuUsage reads the aggregate line of /proc/stat into systemSnapshot
 * and this process's /proc/<pid>/stat into processSnapshot. It then compares them with the
 * previous pair, last*, and copies the new values into that pair. The first call only records the
 * baseline and returns null. getCpuUsage is synchronized because it reads and writes the four
 * shared snapshots. isEnableCpu separately caches whether /proc/stat is readable on an OS version
 * below O.
 */
package com.alibaba.ariver.tracedebug.collector;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

public class CpuCollector {
    public static final String TAG = "TraceDebugLog_" + CpuCollector.class.getSimpleName();
    /**
     * Public and set to false only by the first getCpuUsage. Setting it back to true makes the
     * next call record a new baseline and return null.
     */
    public boolean isFirst = true;
    /**
     * Null until isEnableCpu first runs, and then holds that call's answer for all later calls.
     */
    private AtomicBoolean cpuEnabled;
    /**
     * Cumulative counters as reported by the kernel in clock ticks. A field that no parser fills
     * stays at 0, so its difference between calls is 0.
     */
    private static class CpuSnapshot {
        public long userTime = 0;
        public long systemTime = 0;
        public long niceTime = 0;
        public long idleTime = 0;
        public long iowaitTime = 0;
        public long irqTime = 0;
        public long softirqTime = 0;
        public long stealstolenTime = 0;
        public long guestTime = 0;
        public long guestNiceTime = 0;

        public long childrenUserTime = 0;
        public long childrenSystemTime = 0;

        public long deviceUptimeMillis = 0;
    }


    /**
     * The last* pair is the baseline from the previous call. systemSnapshot and processSnapshot
     * are overwritten in place by every read.
     */
    private CpuSnapshot lastSystemSnapshot = new CpuSnapshot();
    private CpuSnapshot lastProcessSnapshot = new CpuSnapshot();
    private CpuSnapshot systemSnapshot = new CpuSnapshot();
    private CpuSnapshot processSnapshot = new CpuSnapshot();
    /**
     * The AtomicBoolean is created before the file checks and defaults to false. If a check
     * throws, later calls see that false value instead of retrying.
     */
    public boolean isEnableCpu() {
        try {
            if (cpuEnabled != null) {
                return cpuEnabled.get();
            }
            cpuEnabled = new AtomicBoolean();
            File statFile = new File("/proc/stat");
            // The version test matches readSystemCpu, which skips /proc/stat from O onward.
            if (statFile.exists() && statFile.canRead() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                cpuEnabled.set(true);
                return true;
            } else {
                cpuEnabled.set(false);
                return false;
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return false;
    }
    /**
     * Returns null on the first call and after any failure. Otherwise it returns the percentage as
     * a decimal string.
     */
    public synchronized String getCpuUsage() {
        try {
            int pid = android.os.Process.myPid();
            if (isFirst) {
                long monotonicDeviceUptime = System.currentTimeMillis();
                readSystemCpu(monotonicDeviceUptime);
                readProcessCpu(pid, monotonicDeviceUptime);

                // Values are copied field by field instead of assigning the references. The
                // readers write into systemSnapshot and processSnapshot in place, so shared
                // objects would make every later difference zero.
                lastProcessSnapshot.userTime = processSnapshot.userTime;
                lastProcessSnapshot.systemTime = processSnapshot.systemTime;
                lastProcessSnapshot.niceTime = processSnapshot.niceTime;
                lastProcessSnapshot.idleTime = processSnapshot.idleTime;
                lastProcessSnapshot.iowaitTime = processSnapshot.iowaitTime;
                lastProcessSnapshot.irqTime = processSnapshot.irqTime;
                lastProcessSnapshot.softirqTime = processSnapshot.softirqTime;
                lastProcessSnapshot.stealstolenTime = processSnapshot.stealstolenTime;
                lastProcessSnapshot.guestTime = processSnapshot.guestTime;
                lastProcessSnapshot.guestNiceTime = processSnapshot.guestNiceTime;

                lastProcessSnapshot.childrenUserTime = processSnapshot.childrenUserTime;
                lastProcessSnapshot.childrenSystemTime = processSnapshot.childrenSystemTime;
                lastProcessSnapshot.deviceUptimeMillis = processSnapshot.deviceUptimeMillis;

                lastSystemSnapshot.userTime = systemSnapshot.userTime;
                lastSystemSnapshot.systemTime = systemSnapshot.systemTime;
                lastSystemSnapshot.niceTime = systemSnapshot.niceTime;
                lastSystemSnapshot.idleTime = systemSnapshot.idleTime;
                lastSystemSnapshot.iowaitTime = systemSnapshot.iowaitTime;
                lastSystemSnapshot.irqTime = systemSnapshot.irqTime;
                lastSystemSnapshot.softirqTime = systemSnapshot.softirqTime;
                lastSystemSnapshot.stealstolenTime = systemSnapshot.stealstolenTime;
                lastSystemSnapshot.guestTime = systemSnapshot.guestTime;
                lastSystemSnapshot.guestNiceTime = systemSnapshot.guestNiceTime;

                lastSystemSnapshot.childrenUserTime = systemSnapshot.childrenUserTime;
                lastSystemSnapshot.childrenSystemTime = systemSnapshot.childrenSystemTime;
                lastSystemSnapshot.deviceUptimeMillis = systemSnapshot.deviceUptimeMillis;
                isFirst = false;
                return null;
            } else {
                long monotonicDeviceUptime = System.currentTimeMillis();
                readSystemCpu(monotonicDeviceUptime);
                readProcessCpu(pid, monotonicDeviceUptime);

                // The sum of the differences in all system counters is the total CPU time that
                // passed across all cores, and it is used as the denominator.
                long total = systemSnapshot.userTime - lastSystemSnapshot.userTime;

                total += (systemSnapshot.niceTime - lastSystemSnapshot.niceTime);
                total += (systemSnapshot.systemTime - lastSystemSnapshot.systemTime);
                total += (systemSnapshot.idleTime - lastSystemSnapshot.idleTime);
                total += (systemSnapshot.iowaitTime - lastSystemSnapshot.iowaitTime);
                total += (systemSnapshot.irqTime - lastSystemSnapshot.irqTime);
                total += (systemSnapshot.softirqTime - lastSystemSnapshot.softirqTime);
                total += (systemSnapshot.stealstolenTime - lastSystemSnapshot.stealstolenTime);
                total += (systemSnapshot.guestTime - lastSystemSnapshot.guestTime);
                total += (systemSnapshot.guestNiceTime - lastSystemSnapshot.guestNiceTime);

                // For example, if total is 400 ticks and the process's user, system and children
                // times rose by 40 together, the result is 40 * 100 / 400 = 10.
                long processCpu = calculateUsage(lastProcessSnapshot, processSnapshot, total);

                // The baseline moves forward only after the percentage is computed from the old
                // values.
                lastProcessSnapshot.userTime = processSnapshot.userTime;
                lastProcessSnapshot.systemTime = processSnapshot.systemTime;
                lastProcessSnapshot.niceTime = processSnapshot.niceTime;
                lastProcessSnapshot.idleTime = processSnapshot.idleTime;
                lastProcessSnapshot.iowaitTime = processSnapshot.iowaitTime;
                lastProcessSnapshot.irqTime = processSnapshot.irqTime;
                lastProcessSnapshot.softirqTime = processSnapshot.softirqTime;
                lastProcessSnapshot.stealstolenTime = processSnapshot.stealstolenTime;
                lastProcessSnapshot.guestTime = processSnapshot.guestTime;
                lastProcessSnapshot.guestNiceTime = processSnapshot.guestNiceTime;

                lastProcessSnapshot.childrenUserTime = processSnapshot.childrenUserTime;
                lastProcessSnapshot.childrenSystemTime = processSnapshot.childrenSystemTime;
                lastProcessSnapshot.deviceUptimeMillis = processSnapshot.deviceUptimeMillis;

                lastSystemSnapshot.userTime = systemSnapshot.userTime;
                lastSystemSnapshot.systemTime = systemSnapshot.systemTime;
                lastSystemSnapshot.niceTime = systemSnapshot.niceTime;
                lastSystemSnapshot.idleTime = systemSnapshot.idleTime;
                lastSystemSnapshot.iowaitTime = systemSnapshot.iowaitTime;
                lastSystemSnapshot.irqTime = systemSnapshot.irqTime;
                lastSystemSnapshot.softirqTime = systemSnapshot.softirqTime;
                lastSystemSnapshot.stealstolenTime = systemSnapshot.stealstolenTime;
                lastSystemSnapshot.guestTime = systemSnapshot.guestTime;
                lastSystemSnapshot.guestNiceTime = systemSnapshot.guestNiceTime;

                lastSystemSnapshot.childrenUserTime = systemSnapshot.childrenUserTime;
                lastSystemSnapshot.childrenSystemTime = systemSnapshot.childrenSystemTime;
                lastSystemSnapshot.deviceUptimeMillis = systemSnapshot.deviceUptimeMillis;
                return String.valueOf(processCpu);
            }
        } catch (Throwable t) {
            // If a read or parse throws partway through, the fields already written stay in place,
            // so the next difference starts from mixed values.
            RVLogger.e(TAG, t);
        }
        return null;
    }
    /**
     * Reads the whole file line by line and joins the lines with "\n". It returns null for an
     * empty path or on any read error. The reader is closed in finally on both paths.
     */
    private String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(filePath, "r");
            StringBuilder output = new StringBuilder();
            output.setLength(0);
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            return output.toString();
        } catch (Throwable e) {
            RVLogger.e(TAG, "file2String, can't read file, path: " + filePath, e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                RVLogger.e(TAG, e);
            }
        }
        return null;
    }
    /**
     * Integer division truncates, so 39.9% becomes 39. A total of zero or less, as when /proc/stat
     * was not read and the system snapshot did not change, returns 0, and so does a negative
     * process difference.
     */
    private long calculateUsage(CpuSnapshot lastCpu, CpuSnapshot currentCpu, long total) {
        long processCpu = (currentCpu.userTime - lastCpu.userTime);
        processCpu += (currentCpu.systemTime - lastCpu.systemTime);

        processCpu += (currentCpu.childrenUserTime - lastCpu.childrenUserTime);
        processCpu += (currentCpu.childrenSystemTime - lastCpu.childrenSystemTime);

        if (total > 0 && processCpu >= 0) {
            return processCpu * 100 / total;
        }
        return 0;
    }
    /**
     * If parsing fails, processSnapshot keeps its old values, so that call's process difference is
     * 0.
     */
    private void readProcessCpu(int pid, long monotonicDeviceUptime) {
        String cpuUsage = readFile("/proc/" + pid + "/stat");
        if (!TextUtils.isEmpty(cpuUsage)) {
            String[] dataArray = parseProcessStat(cpuUsage);
            boolean parsedCpuData = processCpuUsage(dataArray, processSnapshot);
            if (parsedCpuData) {
                processSnapshot.deviceUptimeMillis = monotonicDeviceUptime;
            }
        } else {
            RVLogger.e(TAG, "readCpuStatus, empty alipay cpu usage status");
        }
    }
    private void readSystemCpu(long monotonicDeviceUptime) {
        // From O onward systemSnapshot is never filled, so total stays 0 and calculateUsage
        // returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        String cpuUsage = readFile("/proc/stat");
        if (!TextUtils.isEmpty(cpuUsage)) {
            String[] dataArray = findCpuLine(cpuUsage);
            if (dataArray != null) {
                boolean parsedCpuData = processSystemCpuUsage(dataArray, systemSnapshot);
                if (parsedCpuData) {
                    systemSnapshot.deviceUptimeMillis = monotonicDeviceUptime;
                }
            } else {
                RVLogger.e(TAG, "readCpuStatus, can't find system cpu usage status");
            }
        } else {
            RVLogger.e(TAG, "readCpuStatus, empty system cpu usage status");
        }
    }
    /**
     * The command name between the parentheses may contain spaces. It is cut out from the first
     * '(' to the last ')' and replaced by "X" before splitting, and then put back at index 1. For
     * example, "12 (a b) S 1" becomes ["12","a b","S","1"]. Input without '(' makes substring
     * throw, and getCpuUsage catches it.
     */
    private String[] parseProcessStat(String statContents) {
        int firstParen = statContents.indexOf('(');
        int lastParen = statContents.lastIndexOf(')');
        String prefix = statContents.substring(0, firstParen);
        String name = statContents.substring(firstParen + 1, lastParen);
        String suffix = statContents.substring(lastParen + 1);
        String[] cpuStatus = (prefix + "X" + suffix).split("\\s");
        if (cpuStatus.length > 1) {
            cpuStatus[1] = name;
            return cpuStatus;
        }
        return null;
    }
    /**
     * "cpu " with a trailing space matches only the aggregate line, not per-core lines such as
     * "cpu0". The \s+ split absorbs the double space after "cpu", so index 0 is "cpu" and the
     * counters start at index 1.
     */
    private String[] findCpuLine(String stat) {
        String[] array = stat.split("\\n");
        for (String str : array) {
            if (str.startsWith("cpu ")) {
                return str.split("\\s+");
            }
        }
        return null;
    }

    /**
     * Indices 13 to 16 are the process's user time, system time, and the user and system time of
     * waited-for children, counted from zero in the /proc/<pid>/stat field order. If a later field
     * fails to parse, the fields before it have already been written.
     */
    private boolean processCpuUsage(String[] cpuStatus, CpuSnapshot snapshot) {
        if (null == cpuStatus || cpuStatus.length < 17) {
            RVLogger.e(TAG, "cpu data length exception");
            return false;
        }
        try {
            snapshot.userTime = Long.parseLong(cpuStatus[13]);
            snapshot.systemTime = Long.parseLong(cpuStatus[14]);
            snapshot.childrenUserTime = Long.parseLong(cpuStatus[15]);
            snapshot.childrenSystemTime = Long.parseLong(cpuStatus[16]);
        } catch (NumberFormatException e) {
            RVLogger.e(TAG, "cpu data format exception");
            return false;
        }
        return true;
    }
    private boolean processSystemCpuUsage(String[] cpuStatus, CpuSnapshot snapshot) {
        // The caller passes only non-null arrays. Indices 1 to 9 follow the /proc/stat column
        // order: user, nice, system, idle, iowait, irq, softirq, steal and guest.
        if (cpuStatus.length < 10) {
            RVLogger.e(TAG, "cpu data length exception");
            return false;
        }
        try {
            snapshot.userTime = Long.parseLong(cpuStatus[1]);
            snapshot.niceTime = Long.parseLong(cpuStatus[2]);
            snapshot.systemTime = Long.parseLong(cpuStatus[3]);
            snapshot.idleTime = Long.parseLong(cpuStatus[4]);
            snapshot.iowaitTime = Long.parseLong(cpuStatus[5]);
            snapshot.irqTime = Long.parseLong(cpuStatus[6]);
            snapshot.softirqTime = Long.parseLong(cpuStatus[7]);
            snapshot.stealstolenTime = Long.parseLong(cpuStatus[8]);
            snapshot.guestTime = Long.parseLong(cpuStatus[9]);
        } catch (NumberFormatException e) {
            RVLogger.e(TAG, "cpu data format exception");
            return false;
        }
        return true;
    }
}
