// Stand-in for a JSI JavaScript object (com.alibaba.jsi.standard.js.o, a shrunk name): its properties.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.HashMap;
import java.util.Map;

public class o extends w {
    private final Map<String, w> properties = new HashMap<>();

    public o(JSContext context) {
    }

    /** Sets a property. */
    public void a(JSContext context, String key, w value) {
        properties.put(key, value);
    }

    public w get(String key) {
        return properties.get(key);
    }
}
