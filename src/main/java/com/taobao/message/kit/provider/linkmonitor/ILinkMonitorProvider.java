package com.taobao.message.kit.provider.linkmonitor;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;

import java.util.Map;

/**
 * Link monitoring of an account: a monitored action starts a node (its id is returned), collects
 * errors and extra values and completes; a lone error is reported at a point.
 */
public interface ILinkMonitorProvider {
    void monitorError(MonitorErrorInfo monitorErrorInfo, String point);

    String addStartNode(String actionType, Map<String, Object> map, CountInfo countInfo);

    void addMonitorError(String actionId, MonitorErrorInfo monitorErrorInfo);

    void addCompleteNode(String actionId);

    String addStartNodeIfNotExist(String actionType, Map<String, Object> map, CountInfo countInfo);

    void addNodeExtInfo(String actionId, Map<String, Object> map);
}
