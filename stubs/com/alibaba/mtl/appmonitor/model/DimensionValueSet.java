// Stand-in for the app-monitor SDK's dimension values (com.alibaba.mtl.appmonitor.model.DimensionValueSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps names to values; setValue skips a null name, overwrites a repeated one.
 */
public class DimensionValueSet {
    private final Map<String, String> values = new HashMap<>();

    public static DimensionValueSet fromStringMap(Map<String, String> values) {
        DimensionValueSet set = new DimensionValueSet();
        if (values != null) {
            set.values.putAll(values);
        }
        return set;
    }

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        if (name != null) {
            values.put(name, value);
        }
        return this;
    }
}
