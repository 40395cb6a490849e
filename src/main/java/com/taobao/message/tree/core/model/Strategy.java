package com.taobao.message.tree.core.model;

import java.util.List;

/**
 * One compute strategy of the strategy config ({data, name, type}): type picks the handler
 * ("const-int", "data-text", "func-text", "sql-int", ...), data is its literal, data path or
 * function object, and dependencies are the computed keys it needs first.
 */
public class Strategy {

    private String name;
    private String type;
    private Object data;
    private List<String> dependencies;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public List<String> getDependencies() {
        return dependencies;
    }
}
