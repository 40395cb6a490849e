/*
 * Base for typed tag helpers; each holds one fixed key set at construction.
 */
package com.taobao.opentracing.api.tag;

public abstract class AbstractTag<T> {
    protected final String key;

    public AbstractTag(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
