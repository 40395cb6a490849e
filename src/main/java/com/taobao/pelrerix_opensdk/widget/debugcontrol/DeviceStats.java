/*
 * Process-wide holder for the latest device temperature, kept as text, and CPU usage.
 * DebugController resets both in init, and DebugFloatWindow shows "-" when the temperature is
 * empty or the CPU value is negative.
 */
package com.taobao.pelrerix_opensdk.widget.debugcontrol;

public class DeviceStats {

    private String temperature;
    private int cpuUsage = -1;

    private DeviceStats() {}

    public static DeviceStats getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DeviceStats INSTANCE = new DeviceStats();
    }

    public String getTemperature()
    {
        return temperature;
    }
    public void setTemperature(String temperature)
    {
        this.temperature = temperature;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }
}
