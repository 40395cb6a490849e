/*
 * Keeps a registry of root nodes keyed by an element's root point joined to its sub-root point,
 * and builds the root, branch and leaf tree beneath them. createNode dispatches on the element's
 * node type and logs any failure without rethrowing it. The create, get, remove and set methods
 * signal problems by throwing the Exception that StableProbeLog.exception returns. A root must
 * exist before branches under it, and a branch before its leaves, or the lookup fails. The most
 * recently created root is tracked as the current root, and its key becomes the previous point of
 * the next root created.
 */
package com.taobao.stable.probe.sdk.treelog.service.impl;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.ITreeLogNodeService;

import java.util.HashMap;
import java.util.Map;

public class TreeLogNodeService implements ITreeLogNodeService {
    /**
     * Lazily created shared instance; the record service reaches this same registry through
     * getInstance.
     */
    private static TreeLogNodeService instance;

    /**
     * Keys are rootPoint + subRootPoint with no separator, so "ab" + "c" and "a" + "bc" both map
     * to "abc".
     */
    private Map<String, RootNode> nodeCacheMap = new HashMap<>();
    /**
     * Root last made current by setCurrentRootNode; null until the first root is created.
     */
    private RootNode              cRootNode;

    public static TreeLogNodeService getInstance() {
        if (instance == null)
            instance = new TreeLogNodeService();
        return instance;
    }

    /**
     * Exceptions from the type-specific methods, such as duplicate roots or missing parents, are
     * logged with their message and not rethrown, so callers get no failure signal.
     */
    public void createNode(NodeElement element) {
        StableProbeLog.link("TreeLogNodeService createNode element : " + element);
        try {
            switch (element.getNodeType()) {
                case Root:
                    createRootNode(element);
                    break;
                case Branch:
                    createBranchNode(element);
                    break;
                case Leaf:
                    createLeafNode(element);
                    break;
            }
        } catch (Exception e) {
            StableProbeLog.link("TreeLogNodeService createNode : " + e.getMessage());
        }
    }

    public void createRootNode(NodeElement element) throws Exception {
        String rPoint = element.getRootPoint() + element.getSubRootPoint();
        // A second Root element with the same key is rejected rather than replacing the cached
        // node and the branches under it.
        if (nodeCacheMap.containsKey(rPoint)) {
            Exception exception = StableProbeLog.exception("TreeLogNodeService Create RootNode Repeat!");
            throw exception;
        }

        // Links the new root to the root that was current before it, or to an empty point for the
        // first root; this must run before setCurrentRootNode replaces cRootNode.
        element.setPrevPoint(cRootNode != null ? cRootNode.rPoint : "");
        nodeCacheMap.put(rPoint, new RootNode(element));
        // The lookup inside cannot fail here, since the node was just stored under rPoint.
        setCurrentRootNode(rPoint);

        StableProbeLog.link("TreeLogNodeService createRootNode cRootNode : ", cRootNode);
    }

    public void createBranchNode(NodeElement element) throws Exception {
        // getRootNode throws when the key is absent, so a missing root surfaces as that exception.
        RootNode rootNode = getRootNode(element.getRootPoint() + element.getSubRootPoint());
        if (rootNode == null) {
            Exception exception = StableProbeLog.exception("TreeLogNodeService Create BranchNode The RootNode NULL!");
            throw exception;
        }

        BranchNode branchNode = new BranchNode(element);
        rootNode.setBranchNode(branchNode);

        StableProbeLog.link("TreeLogNodeService createBranchNode rootNode : ", rootNode);
    }

    public void createLeafNode(NodeElement element) throws Exception {
        RootNode rootNode = getRootNode(element.getRootPoint() + element.getSubRootPoint());
        if (rootNode == null) {
            Exception exception = StableProbeLog.exception("TreeLogNodeService Create LeafNode The RootNode NULL!");
            throw exception;
        }

        // Leaves hang under a branch found by the element's branch point, so the Branch element
        // must have been created first.
        BranchNode branchNode = rootNode.getBranchNode(element.getBranchPoint());
        if (branchNode == null) {
            Exception exception = StableProbeLog.exception("TreeLogNodeService Create LeafNode The BranchNode NULL!");
            throw exception;
        }

        LeafNode leafNode = new LeafNode(element);
        branchNode.setLeafNode(leafNode);

        StableProbeLog.link("TreeLogNodeService createLeafNode rootNode : ", rootNode);
    }

    /**
     * Throws instead of returning null for an unknown key; the record service wraps this and turns
     * the failure into null.
     */
    public RootNode getRootNode(String rPoint) throws Exception {
        RootNode rootNode = nodeCacheMap.get(rPoint);
        if (rootNode == null) {
            Exception exception = StableProbeLog.exception("TreeLogNodeService Get RootNode Null!");
            throw exception;
        }
        return rootNode;
    }

    /**
     * Returns true or throws, never false; cRootNode is left as it was, so getCurrentRootNode can
     * still return a removed root.
     */
    public boolean removeRootNode(String rPoint) throws Exception {
        if (nodeCacheMap.containsKey(rPoint)) {
            RootNode remove = nodeCacheMap.remove(rPoint);
            if (remove != null) {
                return true;
            }
        }

        Exception exception = StableProbeLog.exception("TreeLogNodeService Remove RootNode Fail!");
        throw exception;
    }

    /**
     * Only cached roots can be made current; an unknown key throws and leaves cRootNode unchanged.
     */
    public void setCurrentRootNode(String rPoint) throws Exception {
        RootNode rootNode = nodeCacheMap.get(rPoint);
        if (rootNode == null) {
            Exception exception = StableProbeLog.exception("TreeLogNodeService Set Current RootNode Null!");
            throw exception;
        }
        cRootNode = rootNode;
    }

    /**
     * Throws until some root has been created.
     */
    public RootNode getCurrentRootNode() throws Exception {
        if (cRootNode == null) {
            Exception exception = StableProbeLog.exception("TreeLogNodeService Get Current RootNode Null!");
            throw exception;
        }
        return cRootNode;
    }
}
