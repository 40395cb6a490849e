package com.ali.money.shield.mssdk.bean;

import java.util.List;

/** Payload of a cloud request: the apps to scan or report, or the phishing urls with gps. */
public class KgbRequest {
    public List<AppParameter> apps;
    public boolean fullScan;
    public List<UrlParameter> urls;
    public String gps;
}
