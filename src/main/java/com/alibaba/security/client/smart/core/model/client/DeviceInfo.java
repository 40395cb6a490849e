/*
 * Serializable holder of the device's brand, model, OS name and OS version, set and read through
 * plain accessors.
 */
package com.alibaba.security.client.smart.core.model.client;

import java.io.Serializable;

/** Device part of the client info sent with each request of the security client. */
public class DeviceInfo implements Serializable {
    /**
     * All four fields start null and are stored as given, with no checks or defaults.
     */
    private String brand;
    private String model;
    private String osName;
    private String osVersion;

    public String getBrand() { return brand; }

    public void setBrand(String brand) { this.brand = brand; }

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public String getOsName() { return osName; }

    public void setOsName(String osName) { this.osName = osName; }

    public String getOsVersion() { return osVersion; }

    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
}
