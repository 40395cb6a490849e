package com.taobao.taolive.room.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * The device's CPU as the kernel lists it under /sys/devices/system/cpu, for DWDeviceUtils'
 * H.265 decision.
 */
public class CpuUtil {

    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    /** The number of cores the kernel lists (cpu0, cpu1, ...); the runtime's count when the folder can't be read. */
    public static int getNumCores() {
        File[] cores = new File(CPU_DIR).listFiles(new FileFilter() {
            private final Pattern cpu = Pattern.compile("cpu[0-9]+");

            @Override
            public boolean accept(File file) {
                return cpu.matcher(file.getName()).matches();
            }
        });
        if (cores == null || cores.length == 0) {
            return Runtime.getRuntime().availableProcessors();
        }
        return cores.length;
    }

    /** Core index's highest frequency in kHz as the kernel writes it, or null when it can't be read. */
    public static String getMaxCpuFreq(int index) {
        File file = new File(CPU_DIR + "cpu" + index + "/cpufreq/cpuinfo_max_freq");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
