package com.taobao.message.tree.core.model;

/**
 * A node's "stretch" (or "prepareStretch") config: the rule type that picks the handler and the
 * rule's data as JSON text.
 */
public class MergeRule {

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
