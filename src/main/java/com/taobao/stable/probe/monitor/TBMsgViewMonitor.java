/*
 * Entry point that decides whether view probing is on and, if it is, hands a view to
 * TBMsgViewAnalyzer and reports the finished TBMsgViewElement back to the caller. The on/off
 * decision is made once when the singleton is built. Each analysisView call then passes three
 * gates (probe enabled with monitor info present, matching root point, non-null view) before
 * starting the analysis. Results arrive asynchronously through the callback, which attaches the
 * element to the monitor info before notifying the observer.
 */
package com.taobao.stable.probe.monitor;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.init.TBMsgInitializer;
import com.taobao.stable.probe.monitor.view.TBMsgViewAnalyzer;
import com.taobao.stable.probe.monitor.view.TBMsgViewCallBack;
import com.taobao.stable.probe.monitor.view.TBMsgViewElement;
import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.service.TBMsgService;

public class TBMsgViewMonitor {

    private boolean openStableProbe;

    private static TBMsgViewMonitor instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TBMsgViewMonitor getInstance() {
        if (instance == null) {
            instance = new TBMsgViewMonitor();
            return instance;
        }
        return instance;
    }

    public TBMsgViewMonitor() {
        // If the device utdid is in the full-open list, probing is forced on; otherwise the config
        // switch decides. The value is fixed for the singleton's lifetime.
        if (TBMsgStableProbeConfig.getUtdidFull().contains(TBMsgInitializer.getUtdid())) {
            openStableProbe = true;
        } else {
            openStableProbe = TBMsgStableProbeConfig.isOpenStableProbe();
        }
    }

    public void analysisView(View view, TBMsgViewMonitorInfo monitorInfo, TBMsgViewMonitorObserver observer) {
        if (!openStableProbe || monitorInfo == null) {
            MessageLog.e("TBMsgViewMonitor", " return openStableProbe "+ openStableProbe +" "+ monitorInfo);
            return;
        }
        String onlyRootPoint = TBMsgService.getInstance().onlyRootPoint;
        // When the service pins one root point, only monitor info with that root point (compared
        // case-insensitively) is analysed; an empty pin lets every root point through.
        if (!TextUtils.isEmpty(onlyRootPoint) && !onlyRootPoint.equalsIgnoreCase(monitorInfo.getRootPoint())) {
            MessageLog.e("TBMsgViewMonitor", " return " + onlyRootPoint + " -->monitor point " + monitorInfo.getRootPoint());
            return;
        }
        if (view == null) {
            return;
        }
        // The trace id doubles as the key used to look up cached errors for demoted views during
        // traversal.
        TBMsgViewAnalyzer.getInstance()
                .handleAnalyzes(monitorInfo.getTraceId(), new TBMsgViewElement(view), new TBMsgViewCallBack<TBMsgViewElement>() {
                    @Override
                    public void onData(TBMsgViewElement element) {
                        StableProbeLog.link("TBMsgViewMonitor_", element);
                        // Without an observer the result is only logged and never attached to
                        // monitorInfo.
                        if (observer != null) {
                            monitorInfo.setElement(element);
                            observer.onComplete(monitorInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("TBMsgViewMonitoranalysisView onError " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }
}
