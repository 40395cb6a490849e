package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeNodeMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

/**
 * 负责构造和处理异常
 */
public abstract class StableProbeErrorService {


    /**
     * 创建节点的异常数据
     *
     * @param errorCode    异常码
     * @param cElement     节点元素
     * @param rootNode     根节点
     * @return {@link StableProbeNodeMonitorInfo} 需要创建的异常数据
     */
    public abstract StableProbeNodeMonitorInfo createNodeMonitorInfo(int errorCode, NodeElement cElement, RootNode rootNode);

    /**
     * 创建独立的异常数据
     *
     * @param errorCode    异常码
     * @param iElement     独立元素
     * @return {@link StableProbeElementMonitorInfo} 需要创建的异常数据
     */
    public abstract StableProbeElementMonitorInfo createElementMonitorInfo(int errorCode, IndependentElement iElement);

    /**
     * 创建关联的异常数据
     *
     * @param errorCode    异常码
     * @param cElement     关联元素
     * @return {@link StableProbeElementMonitorInfo} 需要创建的异常数据
     */
    public abstract StableProbeElementMonitorInfo createElementMonitorInfo(int errorCode, CombinedElement cElement);


    /**
     * 对异常数据进行处理
     *
     * @param moni 异常数据
     */
    public StableProbeNodeMonitorInfo handleMonitorInfo(StableProbeNodeMonitorInfo moni) {

        // Default handling is pass-through; subclasses may alter or replace the info before it is
        // used.
        return moni;
    }

    /**
     * 对异常数据进行处理
     *
     * @param moni 异常数据
     */
    public StableProbeElementMonitorInfo handleMonitorInfo(StableProbeElementMonitorInfo moni) {

        // Same pass-through default for element infos.
        return moni;
    }


}
