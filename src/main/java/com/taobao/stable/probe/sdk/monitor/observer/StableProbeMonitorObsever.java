/*
 * Base for observers that are registered with the monitor service under their own ID. Subclasses
 * override the element hooks to build monitor data for an independent or combined element. The
 * default hooks return null, meaning no data for that element.
 */
package com.taobao.stable.probe.sdk.monitor.observer;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

/**
 * 监控信息监听器
 */
public abstract class StableProbeMonitorObsever {

    /**
     * 独立id监听器
     *
     * @param iElement 独立元素
     */
    public StableProbeElementMonitorInfo monitorIndependent(IndependentElement iElement) {

        return null;
    }

    /**
     * 关联id监听器
     *
     * @param cElement 关联元素
     */
    public StableProbeElementMonitorInfo monitorCombined(CombinedElement cElement) {

        return null;
    }

    /**
     * 获取当前监听器唯一id
     *
     * @return 唯一id
     */
    public abstract String getID();
}
