/*
 * Monitor data for a tree-log node element. The monitor case prefixes the base error-code pair
 * with the node type and the points along the node's path, adding one more point per depth level.
 * The root node is either supplied through rootNode(...) or taken from the base lookup on first
 * request and then cached. rootNode(...) returns this, so it chains before the base setters, which
 * return only the base type.
 */
package com.taobao.stable.probe.sdk.monitor.info;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

/**
 * 关联节点监控数据
 */
@Keep
public class StableProbeNodeMonitorInfo extends StableProbeMonitorInfo {

    private NodeElement nodeElement;

    private RootNode rootNode;

    public StableProbeNodeMonitorInfo(NodeElement nodeElement) {
        this.nodeElement = nodeElement;
    }

    /**
     * 设置nodeElement所依赖的rootNode
     *
     * @param rootNode 根节点
     * @return 返回当前节点对象
     */
    public StableProbeNodeMonitorInfo rootNode(RootNode rootNode) {
        this.rootNode = rootNode;
        return this;
    }

    @Override
    public String getMonitorCase() {

        String mMonitorCase = super.getMonitorCase();

        if (nodeElement != null) {

            // Root adds the root point, Branch adds the root and branch points, and Leaf adds the
            // root, branch and leaf points. Any other type, or a null nodeElement, leaves the
            // plain "errorCode_subErrorCode" case.
            switch (nodeElement.getNodeType()) {

                case Root:
                    mMonitorCase = String.format("%s_%s_%s",
                            nodeElement.getNodeType(),
                            nodeElement.getRootPoint(),
                            mMonitorCase);
                    break;
                case Branch:
                    mMonitorCase = String.format("%s_%s_%s_%s",
                            nodeElement.getNodeType(),
                            nodeElement.getRootPoint(),
                            nodeElement.getBranchPoint(),
                            mMonitorCase);
                    break;
                case Leaf:
                    // For example, a Leaf with points r, b and l and codes 100 and 2 yields the
                    // node type followed by "_r_b_l_100_2".
                    mMonitorCase = String.format("%s_%s_%s_%s_%s",
                            nodeElement.getNodeType(),
                            nodeElement.getRootPoint(),
                            nodeElement.getBranchPoint(),
                            nodeElement.getLeafPoint(),
                            mMonitorCase);
                    break;
                default:
                    break;
            }
        }

        return mMonitorCase;
    }

    @Override
    public RootNode getRootNode() {

        // A null result from the base lookup is not cached, so the next call tries the lookup
        // again.
        if (rootNode == null) {
            rootNode = super.getRootNode();
        }

        return rootNode;
    }
}
