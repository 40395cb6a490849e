// Stand-in for the app-monitor SDK's dimension names (com.alibaba.mtl.appmonitor.model.DimensionSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * addMeasure-style check: addDimension drops null and repeated names, unlike create; a Dimension
 * adds only its name.
 */
public class DimensionSet {
    private final List<String> names = new ArrayList<>();

    public static DimensionSet create(Collection<String> names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            set.names.addAll(names);
        }
        return set;
    }

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !names.contains(name)) {
            names.add(name);
        }
        return this;
    }

    public DimensionSet addDimension(Dimension dimension) {
        return dimension == null ? this : addDimension(dimension.getName());
    }
}
