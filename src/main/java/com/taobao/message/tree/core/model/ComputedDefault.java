package com.taobao.message.tree.core.model;

import java.util.Map;

/**
 * One entry of the tree config's computedDefaultList: the computed keys (result key -> strategy
 * name) that every node of nodeType gets unless it names its own.
 */
public class ComputedDefault {

    private String nodeType;
    private Map<String, String> computed;

    public String getNodeType() {
        return nodeType;
    }

    public Map getComputed() {
        return computed;
    }
}
