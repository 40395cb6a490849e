package com.taobao.message.tree.core.model;

import java.util.List;
import java.util.Map;

/**
 * A node of a message tree with its content: the node type names the NodeAdapter that turns the
 * object into data; computed maps a result key ("view.title", "sort.key", "hide", ...) to the name
 * of the strategy that computes it; computedData holds the computed results and viewMap what the
 * views read; configData is the node's JSON config ("stretch", "stretchPriority", "dynamic").
 */
public interface ContentNode extends Node {

    String getType();

    String getUniqueKey();

    String getConfigData();

    Object getObject();

    Map<String, String> getComputed();

    Map<String, Object> getComputedData();

    Map<String, Object> getExt();

    Map<String, Object> getViewMap();

    void setViewMap(Map<String, Object> viewMap);

    List<ContentNode> getChildNode();

    String getAttachTreeId();

    void setAttachTreeId(String attachTreeId);
}
