/*
 * Each report is addressed by a module and a point name. Most methods add an optional arg, a
 * count, or an error code and message; error, full-link and dai reports arrive as parameter
 * objects such as MonitorErrorParam.
 */
package com.taobao.message.kit.provider;

import java.util.List;
import java.util.Map;

/**
 * Where the SDK's monitor points and error/full-link reports go; injected through ConfigManager.
 */
public interface MonitorProvider {
    void register(String module, String point, List<String> dimensions, List<String> measures);

    void commitStat(String module, String point, Map<String, String> dimensions, Map<String, Double> measures);

    void commitSuccess(String module, String point);

    void commitSuccess(String module, String point, String arg);

    /**
     * Here arg comes before the error code and message; the overload below leaves it out.
     */
    void commitFail(String module, String point, String arg, String errorCode, String errorMsg);

    void commitFail(String module, String point, String errorCode, String errorMsg);

    void commitCount(String module, String point, double value);

    void commitCount(String module, String point, String arg, double value);

    void monitorError(MonitorErrorParam param);

    void fullLink(FullLinkParam fullLinkParam);

    void dragFullLink(FullLinkDragParam fullLinkParam);

    void daiMonitor(DaiMonitorParam daiMonitorParam);
}
