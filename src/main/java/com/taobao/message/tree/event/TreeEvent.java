/*
 * Holds one tree change notification: the tree id, the event kind, the affected nodes, a path of
 * nodes and a force flag. TreeEventManagerImpl filters these per subscriber and rebuilds them
 * through the four-argument constructor.
 */
package com.taobao.message.tree.event;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

public class TreeEvent {
    private String treeId;
    private TreeEventEnum type;
    private List<ContentNode> nodeList;
    private List<ContentNode> path;
    /**
     * Defaults to false. When set on a STRUCT_CHANGED event, subscribers in any mode but 1 receive
     * it whole. The four-argument constructor leaves it false, so copies the manager rebuilds do
     * not carry it.
     */
    private boolean force = false;

    public TreeEvent(){

    }
    /**
     * Keeps both lists by reference, without copying them.
     */
    public TreeEvent(String treeId, TreeEventEnum type, List<ContentNode> nodeList,List<ContentNode> path){
        this.treeId = treeId;
        this.type = type;
        this.nodeList = nodeList;
        this.path = path;
    }
    public List<ContentNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<ContentNode> nodeList) {
        this.nodeList = nodeList;
    }

    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public TreeEventEnum getType() {
        return type;
    }

    public void setType(TreeEventEnum type) {
        this.type = type;
    }

    public List<ContentNode> getPath() {
        return path;
    }

    public void setPath(List<ContentNode> path) {
        this.path = path;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    @Override
    public String toString() {
        return "TreeEvent{" +
                "treeId='" + treeId + '\'' +
                ", type=" + type +
                ", nodeList=" + nodeList +
                ", path=" + path +
                ", force=" + force +
                '}';
    }
}
