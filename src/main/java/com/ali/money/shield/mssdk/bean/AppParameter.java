package com.ali.money.shield.mssdk.bean;

/** One app entry of a scan or uninstall request (serialized into the request's data). */
public class AppParameter {
    public Const.ScanType type;
    public String data;
    public long size;
    public String id;
    public String pkgName;
    public String installTime;
    public String uninstallTime;
    public String version;
    public String certMd5;
    public String appName;
}
