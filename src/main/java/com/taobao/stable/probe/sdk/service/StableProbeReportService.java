package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;

/**
 * 异常上报服务: the host's reporter of the monitor errors that the probe triggers; looked up in
 * StableProbeContainer by this class.
 */
public abstract class StableProbeReportService {
    public abstract void onTriggerReport(StableProbeMonitorInfo monitorInfo);
}
