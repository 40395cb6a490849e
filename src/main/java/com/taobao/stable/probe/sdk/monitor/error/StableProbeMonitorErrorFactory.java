/*
 * Builds monitor records for failures in combined elements, independent elements and nodes,
 * selected by a StableProbeMonitorErrorCode value. Each builder creates the record itself for one
 * link code and asks the StableProbeErrorService held in StableProbeContainer for every other
 * code. When that service exists, it then gets a last pass over the record through
 * handleMonitorInfo. The service is looked up once, when this class initialises, so it must be
 * registered in the container before first use.
 */
package com.taobao.stable.probe.sdk.monitor.error;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeNodeMonitorInfo;
import com.taobao.stable.probe.sdk.service.StableProbeErrorService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

public class StableProbeMonitorErrorFactory {

    /**
     * This lookup runs only at class initialisation; a service registered later is not seen, and
     * mService stays null.
     */
    private static StableProbeErrorService mService = StableProbeContainer.getInstance().get(StableProbeErrorService.class);

    /**
     * combined元素的异常监控
     */
    public static StableProbeElementMonitorInfo createMonitorInfo(int errorCode, CombinedElement cElement) {
        StableProbeElementMonitorInfo info = null;
        switch (errorCode) {

            case StableProbeMonitorErrorCode.ELEMENT_COMBINED_ERROR_LINK:
                info = new StableProbeElementMonitorInfo(cElement);
                info.errorCode(errorCode);
                break;

            // Without a service, any code other than ELEMENT_COMBINED_ERROR_LINK returns null from
            // this method.
            default:
                if (mService != null) {
                    info = mService.createElementMonitorInfo(errorCode, cElement);
                }
                break;
        }

        // This step runs after both branches, so whatever the service returns, null included,
        // replaces even a record built here.
        if (mService != null) {
            info = mService.handleMonitorInfo(info);
        }

        return info;
    }

    /**
     * independent元素的异常监控
     */
    public static StableProbeElementMonitorInfo createMonitorInfo(int errorCode, IndependentElement iElement) {
        StableProbeElementMonitorInfo info = null;
        switch (errorCode) {
            case StableProbeMonitorErrorCode.ELEMENT_INDEPENDENT_ERROR_LINK:
                info = new StableProbeElementMonitorInfo(iElement);
                info.errorCode(errorCode);
                break;

            default:
                if (mService != null) {
                    info = mService.createElementMonitorInfo(errorCode, iElement);
                }
                break;
        }

        if (mService != null) {
            info = mService.handleMonitorInfo(info);
        }

        return info;
    }

    /**
     * node的异常监控
     */
    public static StableProbeNodeMonitorInfo createMonitorInfo(int errorCode) {
        // Both the element and the root node are null, so the record holds only the code.
        return createMonitorInfo(errorCode, null, null);
    }

    /**
     * Unlike the element builders, this one never returns null: when there is no service, or the
     * service returns null, it still builds a record from the code, the element and the root node.
     */
    public static StableProbeNodeMonitorInfo createMonitorInfo(int errorCode, NodeElement cElement, RootNode rootNode) {
        StableProbeNodeMonitorInfo info = null;
        switch (errorCode) {

            // The record is built locally for ELEMENT_INDEPENDENT_ERROR_LINK, the
            // independent-element code 3001, and every node code goes to the service.
            case StableProbeMonitorErrorCode.ELEMENT_INDEPENDENT_ERROR_LINK:
                info = new StableProbeNodeMonitorInfo(cElement);
                info.rootNode(rootNode).errorCode(errorCode);
                break;

            default:
                if (mService != null) {
                    info = mService.createNodeMonitorInfo(errorCode, cElement, rootNode);
                }
                break;
        }

        if (mService != null) {
            info = mService.handleMonitorInfo(info);
        }

        // 服务未返回结果时兜底生成
        if (info == null) {
            info = new StableProbeNodeMonitorInfo(cElement);
            info.rootNode(rootNode).errorCode(errorCode);
        }

        return info;
    }

}
