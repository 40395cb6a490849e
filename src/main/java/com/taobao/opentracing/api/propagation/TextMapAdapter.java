package com.taobao.opentracing.api.propagation;

import java.util.Iterator;
import java.util.Map;

/**
 * A string-map carrier over the caller's map: inject writes into it, extract reads from it.
 */
public class TextMapAdapter implements Iterable<Map.Entry<String, String>> {
    private final Map<String, String> map;

    public TextMapAdapter(Map<String, String> map) {
        this.map = map;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return map.entrySet().iterator();
    }

    public void put(String key, String value) {
        map.put(key, value);
    }
}
