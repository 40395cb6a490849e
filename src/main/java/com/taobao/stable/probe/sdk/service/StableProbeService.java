package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import java.util.Map;

/**
 * 稳定性探针的核心服务
 */
public abstract class StableProbeService {
    /**
     * 记录埋点元素
     *
     * @param element 需要记录的元素
     */
    public abstract void recordElement(BaseElement element);

    /**
     * 创建一个节点
     *
     * @param nodeType  节点的类型
     * @param eParam    创建节点所需要的自定义信息
     */
    public abstract void createNode(NodeType nodeType, Map<String, Object> eParam);

    /**
     * DAI计算
     *
     * @param rootNode 根节点
     * @param dObserver    DAI观察者
     */
    public abstract void daiComputer(RootNode rootNode, StableProbeDAIObsever dObserver);


    /**
     * 触发异常上报
     *
     * @param stableProbeMonitorInfo 异常监控数据
     */
    public abstract void onTriggerReport(StableProbeMonitorInfo stableProbeMonitorInfo);

    /**
     * 监控独立元素错误
     *
     * @param iElement 上报的元素
     * @return 监控数据
     */
    public abstract StableProbeElementMonitorInfo monitorIndependent(IndependentElement iElement) throws Exception;

    /**
     * 监控关联元素错误
     *
     * @param cElement 上报的元素
     * @return 监控数据
     */
    public abstract StableProbeElementMonitorInfo monitorCombined(CombinedElement cElement) throws Exception;
}
