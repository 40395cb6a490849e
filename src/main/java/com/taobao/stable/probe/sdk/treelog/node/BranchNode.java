/*
 * A branch node built from a NodeElement's root point, previous point, describe and ext values,
 * adding its own bPoint. It holds a map of leaf nodes keyed by each leaf's lPoint.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

import java.util.HashMap;
import java.util.Map;

/**
 * 支线节点
 */
@Keep
public class BranchNode extends BaseNode {
    public String bPoint;
    public Map<String, LeafNode> leafNodes;


    public BranchNode(NodeElement nodeElement) {
        super(nodeElement.getRootPoint(), nodeElement.getPrevPoint(), nodeElement.getDescribe(), nodeElement.getExt());
        this.bPoint = nodeElement.getBranchPoint();
    }

    /**
     * Adds a leaf keyed by its lPoint. An lPoint that is already present is reported to monitoring
     * and rejected with an exception, so an existing leaf is never replaced.
     */
    public void setLeafNode(LeafNode leafNode) throws Exception {
        if (leafNodes == null) {
            leafNodes = new HashMap<>();
        }
        if (leafNodes.containsKey(leafNode.lPoint)) {
            Exception e = StableProbeLog.exception("BranchNode Set LeafNode Repeat!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1011).errorMessage(e.getMessage())
                    .param("branchNode", this).param("repeat_leafNode", leafNode));
            throw e;
        }
        leafNodes.put(leafNode.lPoint, leafNode);
    }

    /**
     * Returns the leaf for leafPoint; if no leaf was ever added or the point is absent, it reports
     * and throws.
     */
    public LeafNode getLeafNode(String leafPoint) throws Exception {
        if (leafNodes == null || !leafNodes.containsKey(leafPoint)) {
            Exception e = StableProbeLog.exception("BranchNode Get LeafNode Null!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1012).errorMessage(e.getMessage())
                    .param("branchNode", this).param("get_leafPoint", leafPoint));
            throw e;
        }
        return leafNodes.get(leafPoint);
    }
}
