/*
 * Pairs an option key with one fixed int. The constructor is private, so instances come only
 * through create.
 */
package com.taobao.tixel.option;

public class IntOption extends Option<Integer> {

    public final int intValue;

    private IntOption(String key, int intValue) {
        super(key);
        this.intValue = intValue;
    }

    public static IntOption create(String key, int intValue) {
        return new IntOption(key, intValue);
    }

}
