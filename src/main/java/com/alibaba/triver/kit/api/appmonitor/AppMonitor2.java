package com.alibaba.triver.kit.api.appmonitor;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;

/** The mini program kit's counters of what users do with an app's title bar. */
public class AppMonitor2 {

    /** Counts one tap on the close button, through the host's monitor when it has set one. */
    public static void commitCloseClick(AppContext2 appContext) {
        ITriverAppMonitorProxy proxy = RVProxy.get(ITriverAppMonitorProxy.class);
        if (proxy != null) {
            proxy.trackCounter("Triver", "closeClick", 1, null);
        }
    }

    /** Counts one close of the app by its back button, through the host's monitor when it has set one. */
    public static void reportAppClose(AppContext2 appContext) {
        ITriverAppMonitorProxy proxy = RVProxy.get(ITriverAppMonitorProxy.class);
        if (proxy != null) {
            proxy.trackCounter("Triver", "appClose", 1, null);
        }
    }
}
