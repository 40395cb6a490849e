package com.taobao.stable.probe.monitor;

import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;

/**
 * Told when a view analysis has finished, with the monitor info that now holds the analysed
 * element.
 */
public interface TBMsgViewMonitorObserver {

    void onComplete(TBMsgViewMonitorInfo monitorInfo);
}
