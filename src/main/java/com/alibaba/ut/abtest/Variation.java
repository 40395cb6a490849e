package com.alibaba.ut.abtest;

/**
 * One parameter of an activated experiment: its name and value.
 */
public class Variation {
    private final String name;
    private final String value;

    public Variation(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The value, or defaultValue when the variation has none. */
    public String getValueAsString(String defaultValue) {
        return value == null ? defaultValue : value;
    }
}
