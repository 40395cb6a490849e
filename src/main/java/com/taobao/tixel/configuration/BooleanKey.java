package com.taobao.tixel.configuration;

/**
 * A configuration key naming a boolean value, with the value used when no source holds the key.
 */
public final class BooleanKey {

    public final String key;

    public final boolean defaultValue;

    private BooleanKey(String key, boolean defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static BooleanKey of(String key, boolean defaultValue) {
        return new BooleanKey(key, defaultValue);
    }
}
