package com.ali.money.shield.mssdk.bean;

/** The device and host app as every cloud request of the risk check describes them (sent as JSON). */
public class ClientInfo {
    public String os;
    public String osVersion;
    public String brand;
    public String model;
    public String pkgName;
    public String appVersion;
    public String appKey;
    public String umid;
}
