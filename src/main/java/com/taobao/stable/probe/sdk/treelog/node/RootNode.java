/*
 * A root node built from a NodeElement that holds its branch nodes keyed by each branch's bPoint.
 * Branches are added one at a time, and duplicates are rejected.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

import java.util.HashMap;
import java.util.Map;

/**
 * 主线节点
 */
@Keep
public class RootNode extends BaseNode {
    public Map<String, BranchNode> branchNodes;

    public RootNode(NodeElement nodeElement) {
        super(nodeElement.getRootPoint(), nodeElement.getPrevPoint(), nodeElement.getDescribe(), nodeElement.getExt());
    }

    /**
     * The branch map is created on first insert. A bPoint that is already present is reported with
     * this root and the rejected branch attached, then thrown, leaving the existing branch in
     * place.
     */
    public void setBranchNode(BranchNode branchNode) throws Exception {
        if (branchNodes == null) {
            branchNodes = new HashMap<>();
        }
        if (branchNodes.containsKey(branchNode.bPoint)) {
            Exception e = StableProbeLog.exception("RootNode Set BranchNode Repeat!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1009).errorMessage(e.getMessage())
                    .param("rootNode", this).param("repeat_branchNode", branchNode));
            throw e;
        }
        branchNodes.put(branchNode.bPoint, branchNode);
    }

    /**
     * Looks up a branch by its point. A root with no branches and an unknown point both produce a
     * report followed by an exception, never a null return.
     */
    public BranchNode getBranchNode(String branchPoint) throws Exception {
        if (branchNodes == null || !branchNodes.containsKey(branchPoint)) {
            Exception e = StableProbeLog.exception("RootNode Get BranchNode Null!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1010).errorMessage(e.getMessage())
                    .param("rootNode", this).param("get_branchPoint", branchPoint));
            throw e;
        }
        return branchNodes.get(branchPoint);
    }
}
