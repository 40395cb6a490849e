/*
 * Builds the sysfs path for one per-CPU cpufreq value and reads it as a long through
 * FileContent.readLong, passing along the caller's default.
 */
package com.taobao.taopai.android.cpu;

import com.taobao.tixel.io.FileContent;

public class CpuFrequency {

    private static final String CPU_ROOT = "/sys/devices/system/cpu/cpu";
    public static final String CPU_SCALING_MIN_FREQ = "/cpufreq/scaling_min_freq";
    public static final String CPU_SCALING_MAX_FREQ = "/cpufreq/scaling_max_freq";
    public static final String CPU_SCALING_CUR_FREQ = "/cpufreq/scaling_cur_freq";

    public static long readCpuFreq(int cpuNo, String cpuFiled, long default_value) {
        final String file;
        // For cpuNo 2 and CPU_SCALING_MAX_FREQ the path is
        // "/sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq"; cpuFiled must begin with a
        // slash.
        file = CPU_ROOT + cpuNo + cpuFiled;
        return FileContent.readLong(file, default_value);
    }

}
