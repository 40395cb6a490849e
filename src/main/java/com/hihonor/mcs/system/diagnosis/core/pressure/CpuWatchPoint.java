/*
 * Holds one CPU pressure level as a Serializable value so that it can travel in a parcel with the
 * other watch points; the level stays null after the no-argument constructor.
 */
package com.hihonor.mcs.system.diagnosis.core.pressure;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

public class CpuWatchPoint implements Serializable {
    private static final long serialVersionUID = -2209655015209555149L;

    private CpuStatus cpuStatus;

    public CpuWatchPoint() {
    }

    public CpuWatchPoint(CpuWatchPoint.CpuStatus cpuStatus) {
        this.cpuStatus = cpuStatus;
    }

    public CpuStatus getCpuStatus() {
        return this.cpuStatus;
    }

    public void setCpuStatus(CpuStatus cpuStatus) {
        this.cpuStatus = cpuStatus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilderUtil = StringBuilderUtil.newBuilderWith("CpuWatchPoint{cpuStatus=");
        // A null level prints as nothing after the equals sign, giving
        // "CpuWatchPoint{cpuStatus=}".
        String cpuWatchPointStr = cpuStatus != null ? cpuStatus.toString() : "";
        stringBuilderUtil.append(cpuWatchPointStr);
        stringBuilderUtil.append('}');
        return stringBuilderUtil.toString();
    }

    /**
     * Java serializes enum constants by name, so renaming one breaks reading earlier data while
     * reordering them does not.
     */
    public enum CpuStatus {
        CPU_STATUS_NONE,
        CPU_STATUS_LOW,
        CPU_STATUS_MEDIUM,
        CPU_STATUS_HIGH
    }
}
