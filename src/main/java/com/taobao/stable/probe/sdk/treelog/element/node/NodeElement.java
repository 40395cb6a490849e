/*
 * Describes a node's place in a root, branch and leaf tree. The constructor chosen sets the node
 * type and which point IDs are filled, while the sub-root, previous point, description and extra
 * fields are set afterwards through setters.
 */
package com.taobao.stable.probe.sdk.treelog.element.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.util.HashMap;
import java.util.Map;

/**
 * 节点标记
 * 分为根、分支、叶子
 */
@Keep
public class NodeElement {
    //根节点ID
    private String rPoint;

    //子根节点iD
    private String rSubPoint = "";

    //分支节点iD
    private String bPoint;

    //叶子节点ID
    private String lPoint;

    //节点类型
    private NodeType nodeType;

    //前一个节点
    private String prevPoint;

    //描述字段
    private String describe;

    //其余扩展字段
    private Map<String, Object> ext;

    public boolean invalid;

    /**
     * Leaves every point and the node type null and carries only the invalid flag.
     */
    public NodeElement(boolean invalid) {
        this.invalid = invalid;
    }

    //设置根节点
    public NodeElement(String rootPoint) {
        this.rPoint = rootPoint;
        this.nodeType = NodeType.Root;
    }

    //设置分支节点
    public NodeElement(String rootPoint, String branchPoint) {
        this.rPoint = rootPoint;
        this.bPoint = branchPoint;
        this.nodeType = NodeType.Branch;
    }

    //设置叶子节点
    public NodeElement(String rootPoint, String branchPoint, String leafPoint) {
        // Leaf nodes keep their root and branch IDs too, so the full path can be read from one
        // object.
        this.rPoint = rootPoint;
        this.bPoint = branchPoint;
        this.lPoint = leafPoint;
        this.nodeType = NodeType.Leaf;
    }

    public void setSubRootPoint(String rootSubPoint) {
        this.rSubPoint = rootSubPoint;
    }

    public String getSubRootPoint() {
        return this.rSubPoint;
    }

    public NodeType getNodeType() {
        return this.nodeType;
    }

    public String getRootPoint() {
        return rPoint;
    }

    public String getBranchPoint() {
        return bPoint;
    }

    public String getLeafPoint() {
        return lPoint;
    }

    public String getPrevPoint() {
        return this.prevPoint;
    }

    public void setPrevPoint(String point) {
        this.prevPoint = point;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return this.describe;
    }

    /**
     * The extra-fields map is created on first use, and later values overwrite earlier ones under
     * the same key.
     */
    public void setExt(String key, Object value) {
        if (this.ext == null)
            this.ext = new HashMap<>();
        this.ext.put(key, value);
    }

    /**
     * Merges into the existing map rather than replacing it.
     */
    public void setExt(Map<String, Object> ext) {
        if (this.ext == null)
            this.ext = new HashMap<>();
        this.ext.putAll(ext);
    }

    /**
     * Returns null until one of the setExt methods has been called.
     */
    public Map<String, Object> getExt() {
        return this.ext;
    }
}
