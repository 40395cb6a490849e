/*
 * Declares the reporting calls the live SDK makes to the host's monitor. StabilityManager sends
 * its success, fail and count reports here under one module name and passes a count of 1 for a
 * single occurrence. Every method takes the module and the monitor point first; the overloads with
 * arg add one more key to the point.
 */
package com.taobao.taolive.sdk.adapter.ut;

import com.taobao.taolive.sdk.model.common.MonitorDimension;
import com.taobao.taolive.sdk.model.common.MonitorMeasure;

import java.util.List;
import java.util.Map;

/**
 * The host's app monitor: counters, success/fail alarms and registered measure points.
 */
public interface IAppMonitor {
    void commit(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures);

    void count(String module, String monitorPoint, double count);

    void count(String module, String monitorPoint, String arg, double count);

    void commitSuccess(String module, String monitorPoint, String arg);

    void commitSuccess(String module, String monitorPoint);

    void commitFail(String module, String monitorPoint, String errorCode, String errorMsg);

    void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg);

    void register(String module, String monitorPoint, List<MonitorMeasure> measures, List<MonitorDimension> dimensions);
}
