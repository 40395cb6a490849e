// Stand-in for the app-monitor SDK's measure values (com.alibaba.mtl.appmonitor.model.MeasureValueSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps names to values; setValue ignores a null name, overwrites repeats.
 */
public class MeasureValueSet {
    private final Map<String, Double> values = new HashMap<>();

    public static MeasureValueSet create(Map<String, Double> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            set.values.putAll(values);
        }
        return set;
    }

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String name, double value) {
        if (name != null) {
            values.put(name, value);
        }
        return this;
    }
}
