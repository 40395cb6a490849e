package com.hihonor.mcs.system.diagnosis.core.powerthermal;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Power or thermal event record; diagnostic details are kept as JSON text so the record can be
 * serialized.
 */
public class PowerThermalMetric implements Serializable {
    /**
     * Changing this ID stops records serialized under the current value from deserializing.
     */
    private static final long serialVersionUID = 5643728476404994202L;

    private String diagInfo;

    private long happenTime;

    private int pid;

    private PowerType powerType;

    @Override
    public String toString() {
        StringBuilder stringBuilder = StringBuilderUtil.newBuilderWith("PowerThermalMetric{")
            .append("diagInfo='").append(diagInfo).append('\'')
            .append(", happenTime=").append(happenTime)
            .append(", pid=").append(pid)
            .append(", powerType=").append(powerType == null ? "" : powerType.toString())
            .append('}');

        return stringBuilder.toString();
    }

    public String getDiagInfo() {
        return diagInfo;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public int getPid() {
        return pid;
    }

    public PowerType getPowerType() {
        return powerType;
    }

    /**
     * Saves the JSON as text when called; later edits to the argument are not kept, and null
     * throws.
     */
    public void setDiagInfo(JSONObject diagInfo) {
        this.diagInfo = diagInfo.toString();
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPowerType(PowerType powerType) {
        this.powerType = powerType;
    }

    /**
     * The powerType of PowerThermalMetric.
     */
    public enum PowerType {
        /**
         * CPU usage.
         */
        CPU,

        /**
         * Wakelock powerType is used to prevent processor from sleeping.
         */
        WAKELOCK,

        /**
         * Global Navigation Satellite System.
         */
        GNSS,

        /**
         * Alarm powerType is used to set the timer to wake up the processor.
         */
        ALARM,

        /**
         * BT_SCAN powerType indicates bluetooth is in bluetooth scan mode.
         */
        BT_SCAN,

        /**
         * Wi_Fi scan powerType indicates Wi-Fi is in Wi-Fi scan mode.
         */
        WIFI_SCAN,

        /**
         * Connect to the network.
         */
        NETWORK,

        /**
         * There is an app requesting for location information.
         */
        NETLOCATION,

        /**
         * The app needs to be automatically launched after the mobile phone is powered on and started.
         */
        AUTOSTART
    }
}
