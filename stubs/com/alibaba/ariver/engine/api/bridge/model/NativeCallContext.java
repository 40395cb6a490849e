// Stand-in for the mini program kernel's JS-API call context
// (com.alibaba.ariver.engine.api.bridge.model.NativeCallContext): one call from a page or worker
// script to the native side (its API name, parameters, where it came from, its id), made by its Builder.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class NativeCallContext {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String name;
    private final JSONObject params;
    private final String source;
    private final String id;

    NativeCallContext(Builder b) {
        this.name = b.name;
        this.params = b.params;
        this.source = b.source;
        this.id = b.id;
    }

    public static long generateUniqueId() {
        return NEXT_ID.incrementAndGet();
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getSource() {
        return source;
    }

    public static class Builder {
        private String name;
        private JSONObject params;
        private String source;
        private String id;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public NativeCallContext build() {
            return new NativeCallContext(this);
        }
    }
}
