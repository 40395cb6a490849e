package com.taobao.message.tree.core;

/**
 * Data that comes into a tree from a source (a conversation, a folder): its key in the tree, the
 * node type that holds it and the object itself.
 */
public class DynamicData {

    private final String uniqueKey;
    private final String type;
    private final Object object;

    public DynamicData(String uniqueKey, String type, Object object) {
        this.uniqueKey = uniqueKey;
        this.type = type;
        this.object = object;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
