package com.ali.money.shield.mssdk.bean;

/** One app as sent for a cloud scan. */
public class AppInfo {
    public String apkmd5;
    public String pkgname;
    public String appname;
    public String certmd5;
    public long size;
    public String installtime;
    public String vername;
}
