/*
 * Carries one memory pressure level, or null, as a Serializable value; the no-argument constructor
 * leaves it null and the setter may change it later.
 */
package com.hihonor.mcs.system.diagnosis.core.pressure;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

public class MemoryWatchPoint implements Serializable {
    private static final long serialVersionUID = -1355030469364415036L;

    private MemoryStatus memoryStatus;

    public MemoryWatchPoint() {
    }

    public MemoryWatchPoint(MemoryWatchPoint.MemoryStatus memoryStatus) {
        this.memoryStatus = memoryStatus;
    }

    public MemoryStatus getMemoryStatus() {
        return this.memoryStatus;
    }

    public void setMemoryStatus(MemoryStatus memoryStatus) {
        this.memoryStatus = memoryStatus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilderUtil = StringBuilderUtil.newBuilderWith("MemoryWatchPoint{memoryStatus=");
        // Null maps to an empty string, so an unset point prints
        // "MemoryWatchPoint{memoryStatus=}".
        String memoryWatchPointStr = memoryStatus != null ? memoryStatus.toString() : "";
        stringBuilderUtil.append(memoryWatchPointStr);
        stringBuilderUtil.append('}');
        return stringBuilderUtil.toString();
    }

    /**
     * Four levels from NONE to HIGH; serialization stores each constant's name, so the names must
     * match on both sides of a parcel.
     */
    public enum MemoryStatus {
        MEMORY_STATUS_NONE,
        MEMORY_STATUS_LOW,
        MEMORY_STATUS_MEDIUM,
        MEMORY_STATUS_HIGH
    }
}
