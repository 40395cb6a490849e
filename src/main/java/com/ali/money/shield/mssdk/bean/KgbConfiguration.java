package com.ali.money.shield.mssdk.bean;

import java.util.List;

/** Configuration fetched from the cloud: feature switches, phishing targets, url white list and full-scan interval. */
public class KgbConfiguration {
    public int feature;
    public List<String> phishingTargets;
    public List<String> urlWhiteList;
    public long fullScanInterval;
}
