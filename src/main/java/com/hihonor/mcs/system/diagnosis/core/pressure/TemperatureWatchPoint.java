/*
 * Holds one thermal status, or null, as a Serializable value that PressurePayload writes into a
 * parcel; unlike the other watch points, it has five levels rather than four.
 */
package com.hihonor.mcs.system.diagnosis.core.pressure;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

public class TemperatureWatchPoint implements Serializable {
    private static final long serialVersionUID = 6248896927332289762L;

    private TemperatureStatus temperatureStatus;

    public TemperatureWatchPoint() {
    }

    public TemperatureWatchPoint(TemperatureStatus temperatureStatus) {
        this.temperatureStatus = temperatureStatus;
    }

    public TemperatureStatus getTemperatureStatus() {
        return this.temperatureStatus;
    }

    public void setTemperatureStatus(TemperatureStatus temperatureStatus) {
        this.temperatureStatus = temperatureStatus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilderUtil = StringBuilderUtil.newBuilderWith("TemperatureWatchPoint{temperatureStatus=");
        // A null status yields "TemperatureWatchPoint{temperatureStatus=}" with nothing after the
        // equals sign.
        String temperatureWatchPointStr = temperatureStatus != null ? temperatureStatus.toString() : "";
        stringBuilderUtil.append(temperatureWatchPointStr);
        stringBuilderUtil.append('}');
        return stringBuilderUtil.toString();
    }

    /**
     * Levels run from NONE through CRITICAL in declaration order; serialized data refers to them
     * by name, so renaming one breaks reading that data.
     */
    public enum TemperatureStatus {
        THERMAL_STATUS_NONE,

        THERMAL_STATUS_LIGHT,

        THERMAL_STATUS_MODERATE,

        THERMAL_STATUS_SEVERE,

        THERMAL_STATUS_CRITICAL
    }
}
