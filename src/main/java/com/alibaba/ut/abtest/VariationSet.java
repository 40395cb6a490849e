package com.alibaba.ut.abtest;

import java.util.Collections;
import java.util.Map;

/**
 * The parameters of the experiment a user is in for one component and module, by name. Empty when
 * the user is in no experiment there.
 */
public class VariationSet {
    private final Map<String, Variation> variations;

    public VariationSet(Map<String, Variation> variations) {
        this.variations = variations == null ? Collections.<String, Variation>emptyMap() : variations;
    }

    /** The variation named name, or null when the experiment has none of that name. */
    public Variation getVariation(String name) {
        return name == null ? null : variations.get(name);
    }

    public int size() {
        return variations.size();
    }
}
