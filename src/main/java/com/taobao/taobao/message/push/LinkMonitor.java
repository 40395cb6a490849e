package com.taobao.taobao.message.push;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.util.List;
import java.util.Map;

/**
 * The link monitor of one account (identifier) under the names the data SDK, the launcher and the
 * chat pages call: traces (nodes) of a monitored link and errors reported on it. The node store
 * and the error reporting are those of {@link LinkMonitorManager}.
 */
public class LinkMonitor {

    private final LinkMonitorManager manager;

    private LinkMonitor(LinkMonitorManager manager) {
        this.manager = manager;
    }

    public static LinkMonitor getInstance(String identifier) {
        return new LinkMonitor(LinkMonitorManager.getInstance(identifier));
    }

    /** Reports a lone error of the link linkName. */
    public void report(MonitorErrorInfo errorInfo, String linkName) {
        manager.reportError(errorInfo, linkName);
    }

    public void commitError(MonitorErrorInfo errorInfo, String linkName) {
        manager.reportError(errorInfo, linkName);
    }

    public void reportError(MonitorErrorInfo errorInfo, String linkName) {
        manager.reportError(errorInfo, linkName);
    }

    public void monitorError(MonitorErrorInfo errorInfo, String point) {
        manager.reportError(errorInfo, point);
    }

    /** Marks the open trace traceId as failed and reports the error. */
    public void reportError(String traceId, MonitorErrorInfo errorInfo) {
        manager.addErrorNode(traceId, errorInfo);
    }

    public void addMonitorError(String traceId, MonitorErrorInfo errorInfo) {
        manager.addErrorNode(traceId, errorInfo);
    }

    /** Opens a trace of the link linkName; returns its trace id. */
    public String startTrace(String linkName, Map<String, Object> extMap, CountInfo countInfo) {
        return manager.addStartNode(linkName, extMap, countInfo);
    }

    public String createTraceId(String linkName, Map<String, Object> extMap, CountInfo countInfo) {
        return manager.addStartNode(linkName, extMap, countInfo);
    }

    public String addStartNode(String linkName, Map<String, Object> extMap, CountInfo countInfo) {
        return manager.addStartNode(linkName, extMap, countInfo);
    }

    public String addStartNodeIfNotExist(String linkName, Map<String, Object> extMap, CountInfo countInfo) {
        return manager.addStartNodeIfNotExist(linkName, extMap, countInfo);
    }

    public void addNodeExtInfo(String traceId, Map<String, Object> extMap) {
        manager.addNodeExtInfo(traceId, extMap);
    }

    /** Records how long the stage took on the open trace traceId. */
    public void commitStage(String traceId, String stage, long cost) {
        manager.addNodeCountInfo(traceId, stage, cost);
    }

    public void addCompleteNode(String traceId) {
        manager.addCompleteNode(traceId);
    }

    /** Drops the open traces of the given links (trace ids start with the link name). */
    public void finishTraces(List<String> linkNames) {
        manager.clearMessageMonitor(linkNames);
    }
}
