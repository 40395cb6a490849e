package com.ali.money.shield.mssdk.bean;

/** Virus details the cloud scan gives for an app. */
public class VirusInfo {
    public int type;
    public int level;
    public String name;
    public String desc;
    public boolean isCTU;
    public String genuinePkgName;
}
