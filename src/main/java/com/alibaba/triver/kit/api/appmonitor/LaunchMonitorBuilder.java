package com.alibaba.triver.kit.api.appmonitor;

import java.util.Map;

/**
 * One launch or page report of a mini program, as the monitor proxy reads it into dimensions
 * (app, page, error, stages, versions, template, extras) and the status measure.
 */
public class LaunchMonitorBuilder {
    public String appId;
    public String page;
    public String errorCode;
    public String errorMsg;
    public boolean isFirstPage;
    public double status;
    public String stage;
    public String newStage;
    public String deployVersion;
    public String developVersion;
    public String templateId;
    public Map<String, Object> extras;
}
