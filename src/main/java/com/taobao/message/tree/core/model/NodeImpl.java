/*
 * A mutable node: strings identify it and place it under its parent, and maps carry its computed
 * keys, computed results, extra values and view values. Every getter returns the live field, not a
 * copy, so callers that change a returned map or list change the node. The setters store the
 * caller's object by reference.
 */
package com.taobao.message.tree.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tree's node: read from the tree config's nodeList (nodeId, parentId, type, uniqueKey,
 * computed, configData), rebuilt from the node table, or made for dynamic data with the config
 * {"dynamic":1}. Its maps are never null.
 */
public class NodeImpl implements ContentNode {

    private String nodeId;
    private String parentId;
    private String type;
    private String configData;
    private String uniqueKey;
    /**
     * Marked transient, so Java serialization skips the object, while the other fields are
     * written.
     */
    private transient Object object;
    /**
     * Starts as an empty HashMap; only setComputed replaces it.
     */
    private Map<String, String> computed = new HashMap<>();
    /**
     * A ConcurrentHashMap rather than a HashMap, so a put with a null key or null value throws
     * NullPointerException.
     */
    private Map<String, Object> computedData = new ConcurrentHashMap<>();
    private Map<String, Object> ext = new HashMap<>();
    private Map<String, Object> viewMap = new HashMap<>();
    private List<ContentNode> childNode = new ArrayList<>();
    private String attachTreeId;
    private String originalObjectId;
    private String originalObjectType;

    /**
     * Leaves every string field null, while the maps and the child list keep their empty defaults.
     */
    public NodeImpl() {
    }

    /**
     * Sets only the identity fields and the object; computed, computedData, ext, viewMap and
     * childNode keep their empty defaults.
     */
    public NodeImpl(String nodeId, String parentId, String type, String configData, String uniqueKey, Object object) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.type = type;
        this.configData = configData;
        this.uniqueKey = uniqueKey;
        this.object = object;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getConfigData() {
        return configData;
    }

    @Override
    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    @Override
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public Map<String, String> getComputed() {
        return computed;
    }

    public void setComputed(Map<String, String> computed) {
        this.computed = computed;
    }

    @Override
    public Map<String, Object> getComputedData() {
        return computedData;
    }

    /**
     * Replaces the concurrent map with whatever map the caller passes, so the map's null handling
     * and thread behavior become those of the passed map.
     */
    public void setComputedData(Map<String, Object> computedData) {
        this.computedData = computedData;
    }

    @Override
    public Map<String, Object> getExt() {
        // No setter exists, so the only way to change this map is through the returned reference.
        return ext;
    }

    @Override
    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    @Override
    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    @Override
    public List<ContentNode> getChildNode() {
        return childNode;
    }

    /**
     * Stores the list itself, so later edits to the caller's list show up in this node's children.
     */
    public void setChildNode(List<ContentNode> childNode) {
        this.childNode = childNode;
    }

    @Override
    public String getAttachTreeId() {
        return attachTreeId;
    }

    @Override
    public void setAttachTreeId(String attachTreeId) {
        this.attachTreeId = attachTreeId;
    }

    public void setOriginalObjectId(String originalObjectId) {
        this.originalObjectId = originalObjectId;
    }

    public void setOriginalObjectType(String originalObjectType) {
        this.originalObjectType = originalObjectType;
    }
}
