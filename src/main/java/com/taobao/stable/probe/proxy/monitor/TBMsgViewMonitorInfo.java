/*
 * Monitor info for a view check, holding the view element plus a root point and trace id set
 * through setters. isError treats the element as failed if it is demoted, has no views, or has any
 * error info. getErrorCode turns the codes of its error infos into one code through
 * MonitorErrorUtils.
 */
package com.taobao.stable.probe.proxy.monitor;

import android.support.annotation.Keep;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.monitor.MonitorErrorUtils;
import com.taobao.stable.probe.monitor.TBMsgMonitorErrorInfo;
import com.taobao.stable.probe.monitor.view.TBMsgViewElement;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;

import java.util.HashSet;
import java.util.Set;

@Keep
public class TBMsgViewMonitorInfo extends StableProbeMonitorInfo {

    private static final String TAG="ViewMonitor";
    private TBMsgViewElement element;
    private String rPoint;
    private String traceId;

    public TBMsgViewElement getElement() {
        return element;
    }

    public TBMsgViewMonitorInfo setElement(TBMsgViewElement element) {
        this.element = element;
        return this;
    }

    public TBMsgViewMonitorInfo setRootPoint(String rootPoint) {
        this.rPoint = rootPoint;
        return this;
    }

    public String getRootPoint(){
        return rPoint;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isError() {
        if (element != null) {
            // A zero view count counts as an error and returns here, before the ratio below would
            // use it as the divisor.
            if (element.getDemote() || element.getViewCount() == 0) {
                return true;
            }
            // Ratio of error infos to views, which is positive whenever there is any error; for
            // example, 1 error over 4 views gives 0.25 and returns true.
            float demote = (float) element.getErrorInfos().size() / element.getViewCount();
            if (demote > 0) {
                MessageLog.e(TAG, " isError --> " + " " + demote);
                return true;
            }
        }
        return false;
    }

    public String getErrorCode() {
            // The set drops duplicate codes before MonitorErrorUtils combines them.
            Set<Integer> errorCodeList=new HashSet<>();
            for(TBMsgMonitorErrorInfo errorInfo:element.getErrorInfos()){
                errorCodeList.add(errorInfo.code);
            }
            return MonitorErrorUtils.getErrorCode(errorCodeList);
    }
}
