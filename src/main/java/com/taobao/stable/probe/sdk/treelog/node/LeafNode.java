package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;

/**
 * 叶子节点: the last level of the tree, under a branch; it records its own elements (BaseNode) and
 * is stored under its lPoint in BranchNode.leafNodes.
 */
@Keep
public class LeafNode extends BaseNode {
    public String bPoint;
    public String lPoint;

    public LeafNode(NodeElement nodeElement) {
        super(nodeElement.getRootPoint(), nodeElement.getPrevPoint(), nodeElement.getDescribe(), nodeElement.getExt());
        this.bPoint = nodeElement.getBranchPoint();
        this.lPoint = nodeElement.getLeafPoint();
    }
}
