package com.taobao.tao.flexbox.layoutmanager;

import com.alibaba.fastjson.JSONObject;

/**
 * The view model of a resolver: the data bound to it, which handlers read, change and bind again,
 * and values in it by a dotted path such as "config.animation".
 */
public class ResolverViewModel {
    private final ViewResolver resolver;

    public ResolverViewModel(ViewResolver resolver) {
        this.resolver = resolver;
    }

    /** The bound data itself (not a copy); null before anything is bound. */
    public JSONObject getAll() {
        return resolver.getData();
    }

    /** getAll under the short name some callers use. */
    public JSONObject a() {
        return getAll();
    }

    /** The value at path, one key per dot-separated part; null when a part is missing or not an object. */
    public Object getValue(String path) {
        Object value = getAll();
        if (path == null) {
            return null;
        }
        for (String key : path.split("\\.")) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).get(key);
        }
        return value;
    }
}
