package com.taobao.message.kit.provider;

import java.util.List;
import java.util.Map;

/**
 * Monitoring sink of the message SDK: alarms (success/fail), counters, stats, error reports and
 * full-link traces.
 */
public interface MonitorProvider {
    void register(String module, String monitorPoint, List<String> dimensionSets, List<String> measureSets);

    void commitStat(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures);

    void commitSuccess(String module, String monitorPoint);

    void commitSuccess(String module, String monitorPoint, String arg);

    void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg);

    void commitFail(String module, String monitorPoint, String errorCode, String errorMsg);

    void commitCount(String module, String monitorPoint, double value);

    void commitCount(String module, String monitorPoint, String arg, double value);

    void monitorError(MonitorErrorParam param);

    void fullLink(FullLinkParam fullLinkParam);

    void dragFullLink(FullLinkDragParam fullLinkParam);

    void daiMonitor(DaiMonitorParam daiMonitorParam);
}
