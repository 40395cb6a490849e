package com.taobao.tixel.configuration;

/**
 * A configuration key naming a set of up to 32 flags. The value is written as flag names; the
 * names and bits lists pair by index (names[i] stands for bits[i]).
 */
public final class BitSet32Key {

    public final String key;

    public final int defaultValue;

    public final String[] names;

    public final int[] bits;

    private BitSet32Key(String key, int defaultValue, String[] names, int[] bits) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.names = names;
        this.bits = bits;
    }

    public static BitSet32Key of(String key, int defaultValue, String[] names, int[] bits) {
        return new BitSet32Key(key, defaultValue, names, bits);
    }
}
