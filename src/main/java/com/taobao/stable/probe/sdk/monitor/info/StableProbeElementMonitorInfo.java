/*
 * Wraps either an independent or a combined element as monitor data. The base error-code pair is
 * prefixed with that element's rPoint and eID, and the root node is looked up by the element's
 * rPoint instead of by the current root. Each constructor fills only one of the two fields, and
 * iElement is checked first wherever both are tested.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;

/**
 * 元素监控数据（独立元素或关联元素）
 */
@Keep
public class StableProbeElementMonitorInfo extends StableProbeMonitorInfo {

    protected IndependentElement iElement;

    protected CombinedElement cElement;

    public StableProbeElementMonitorInfo(IndependentElement iElement) {
        this.iElement = iElement;
    }

    public StableProbeElementMonitorInfo(CombinedElement cElement) {
        this.cElement = cElement;
    }

    public IndependentElement getIndependentElement() {
        return iElement;
    }

    public CombinedElement getCombinedElement() {
        return cElement;
    }

    @Override
    public String getMonitorCase() {
        String mMonitorCase = super.getMonitorCase();

        if (iElement != null) {
            // For example, rPoint "home", eID 5, errorCode 100 and subErrorCode 0 give
            // "home_5_100_0". With neither element set, the plain "100_0" from the base class is
            // returned.
            mMonitorCase = String.format("%s_%s_%s", iElement.rPoint, iElement.eID, mMonitorCase);

        } else if (cElement != null) {
            mMonitorCase = String.format("%s_%s_%s", cElement.rPoint, cElement.eID, mMonitorCase);
        }

        return mMonitorCase;
    }

    @Override
    public RootNode getRootNode() {
        RootNode rootNode = super.getRootNode();

        // If the lookup throws, the failure is logged and the base class's current root node is
        // kept, which may itself be null.
        try {
            if (iElement != null) {
                rootNode = TreeLogNodeService.getInstance().getRootNode(iElement.rPoint);
            } else if (cElement != null) {
                rootNode = TreeLogNodeService.getInstance().getRootNode(cElement.rPoint);
            }
        } catch (Exception e) {
            StableProbeLog.link("StableProbeElementMonitorInfo getRootNode " + e.getMessage());
        }

        return rootNode;
    }
}
