package com.taobao.tixel.configuration;

/**
 * A configuration key naming a string value; it has no default, so an absent key reads as null.
 */
public final class StringKey {

    public final String key;

    private StringKey(String key) {
        this.key = key;
    }

    public static StringKey of(String key) {
        return new StringKey(key);
    }
}
