package com.ali.money.shield.mssdk.bean;

/** One URL reported as phishing. */
public class UrlParameter {
    public String url;
    public String source;
    public long time;
}
