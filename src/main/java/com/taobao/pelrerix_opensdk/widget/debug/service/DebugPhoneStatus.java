/*
 * Process-wide singleton holding the latest phone readings for the debug view: battery temperature
 * as a string and CPU usage as an int. Null and -1 are the initial values, and
 * DebugLiveService.createFloatView restores them.
 */
package com.taobao.pelrerix_opensdk.widget.debug.service;

public class DebugPhoneStatus {
    private String batteryTemperature;
    private int cpuUsage = -1;

    private static class SingleHolder{
        private static final DebugPhoneStatus INSTANCE = new DebugPhoneStatus();
    }
    private DebugPhoneStatus(){
    }

    public static DebugPhoneStatus getInstance(){
        return SingleHolder.INSTANCE;
    }

    public String getBatteryTemperature() {
        return batteryTemperature;
    }

    public void setBatteryTemperature(String batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }
}
