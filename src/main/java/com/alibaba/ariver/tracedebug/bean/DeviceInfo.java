/*
 * Holds the description of the device, host client and mini app that goes with trace data.
 * getDeviceInfo fills only the three hardware and OS fields from android.os.Build. Callers set
 * every other field through its setter, and until then strings stay null and numbers stay 0. The
 * platform value is fixed and has no setter.
 */
package com.alibaba.ariver.tracedebug.bean;

import android.os.Build;

public class DeviceInfo {
    /**
     * Final and set here, so getPlatform returns "Android" for every instance and no setter can
     * change it.
     */
    private final String platform = "Android";
    private String devBrand;
    private String devName;
    private String systemVersion;
    private String appId;
    private String appName;
    private String clientName;
    private String clientVersion;
    private String appVersion;
    private String appHome;
    /**
     * startTime and baseTime are plain longs with no unit conversion here, and they are stored
     * exactly as the caller passes them.
     */
    private long startTime;
    private long baseTime;
    /**
     * Defaults to 0 until setConfigPageNum is called.
     */
    private int configPageNum;

    /**
     * Factory that copies Build.MODEL into devName, Build.MANUFACTURER into devBrand and
     * Build.VERSION.RELEASE into systemVersion. It creates a new object on each call, so setters
     * on one result do not affect another.
     */
    public static DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDevName(Build.MODEL);
        deviceInfo.setDevBrand(Build.MANUFACTURER);
        deviceInfo.setSystemVersion(Build.VERSION.RELEASE);
        return deviceInfo;
    }

    public DeviceInfo() {
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevBrand() {
        return devBrand;
    }

    public void setDevBrand(String devBrand) {
        this.devBrand = devBrand;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppHome() {
        return appHome;
    }

    public void setAppHome(String appHome) {
        this.appHome = appHome;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getConfigPageNum() {
        return configPageNum;
    }

    public void setConfigPageNum(int configPageNum) {
        this.configPageNum = configPageNum;
    }

    public String getPlatform() {
        return platform;
    }
}
