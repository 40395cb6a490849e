/*
 * Serializable holder of the host app's name, key and version strings, set and read through plain
 * accessors.
 */
package com.alibaba.security.client.smart.core.model.client;

import java.io.Serializable;

/** Host app part of the client info sent with each request of the security client. */
public class AppInfo implements Serializable {
    private String bizSource;
    private String appName;
    private String appVersion;
    private String sdkVersion;
    private String wkVersion;
    /**
     * Every field starts null and each setter stores its value as given, with no checks, so null
     * and empty values pass through unchanged to whoever reads the client info.
     */
    private String appKey;

    public String getBizSource() { return bizSource; }

    public void setBizSource(String bizSource) { this.bizSource = bizSource; }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public String getAppVersion() { return appVersion; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public String getSdkVersion() { return sdkVersion; }

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }

    public String getWkVersion() { return wkVersion; }

    public void setWkVersion(String wkVersion) { this.wkVersion = wkVersion; }

    public String getAppKey() { return appKey; }

    public void setAppKey(String appKey) { this.appKey = appKey; }
}
