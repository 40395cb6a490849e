// Stand-in for the app-monitor SDK's measure names (com.alibaba.mtl.appmonitor.model.MeasureSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * addMeasure drops null and repeated names, unlike create; Measure objects add just names.
 */
public class MeasureSet {
    private final List<String> names = new ArrayList<>();

    public static MeasureSet create(Collection<String> names) {
        MeasureSet set = new MeasureSet();
        if (names != null) {
            set.names.addAll(names);
        }
        return set;
    }

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !names.contains(name)) {
            names.add(name);
        }
        return this;
    }

    public MeasureSet addMeasure(Measure measure) {
        return measure == null ? this : addMeasure(measure.getName());
    }
}
