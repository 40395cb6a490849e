// Stand-in for the device evaluator SDK's AliHAHardware (outside code, com.ali.alihadeviceevaluator).
package com.ali.alihadeviceevaluator;

/**
 * Plain: hands out the memory and cpu info holders its callers read, with nothing measured
 * (all values 0).
 */
public class AliHAHardware {
    private static final AliHAHardware INSTANCE = new AliHAHardware();
    private final MemoryInfo memoryInfo = new MemoryInfo();
    private final CpuInfo cpuInfo = new CpuInfo();
    private final OutlineInfo outlineInfo = new OutlineInfo();

    public static AliHAHardware getInstance() {
        return INSTANCE;
    }

    public MemoryInfo getMemoryInfo() {
        return memoryInfo;
    }

    public CpuInfo getCpuInfo() {
        return cpuInfo;
    }

    public OutlineInfo getOutlineInfo() {
        return outlineInfo;
    }

    /** The evaluated device level; nothing is evaluated here, so the evaluator's "no data" level. */
    public static class OutlineInfo {
        public int deviceLevel = AliHardware.LEVEL_NO_DATA;
    }

    public static class MemoryInfo {
        public long deviceTotalMemory;
        public long totalPSSMemory;
        public long nativePSSMemory;
        public long dalvikPSSMemory;
    }

    public static class CpuInfo {
        public int cpuCoreNum;
        public float cpuUsageOfApp;
    }
}
