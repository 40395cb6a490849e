package com.taobao.tixel.configuration;

/**
 * A configuration key naming an integer value, with the value used when no source holds the key.
 */
public final class IntegerKey {

    public final String key;

    public final int defaultValue;

    private IntegerKey(String key, int defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static IntegerKey of(String key, int defaultValue) {
        return new IntegerKey(key, defaultValue);
    }
}
