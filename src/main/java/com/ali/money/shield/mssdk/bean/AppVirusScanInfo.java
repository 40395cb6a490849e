package com.ali.money.shield.mssdk.bean;

/**
 * Scan state of one installed app: what the store keeps per package and what the cloud scan
 * reports back (virus flag, type, level, name, description, genuine package for type 9).
 */
public class AppVirusScanInfo {
    public String appName;
    public String pkgName;
    public String sourceDir;
    public int verCode;
    public String verName;
    public long firstInstallTime;
    public long latestUpdateTime;
    public String fileMD5String;
    public String sigMD5String;
    public String fileSHA1String;
    public long fileSize;
    public boolean isVirus;
    public int virusType;
    public int virusLevel;
    public String virusName;
    public String genuinePkgName;
    public String virusDesc;
    public long checkTime;
    public boolean isCtu;

    @Override
    public String toString() {
        return "AppVirusScanInfo{pkgName=" + pkgName + ", appName=" + appName + ", verName=" + verName
                + ", isVirus=" + isVirus + ", virusType=" + virusType + ", virusLevel=" + virusLevel
                + ", virusName=" + virusName + ", isCtu=" + isCtu + ", checkTime=" + checkTime + "}";
    }
}
