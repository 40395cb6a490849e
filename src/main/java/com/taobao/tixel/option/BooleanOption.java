/*
 * Pairs an option key with a fixed boolean value. The constructor is private, so instances come
 * only from create.
 */
package com.taobao.tixel.option;

public class BooleanOption extends Option<Boolean> {

    public final boolean booleanValue;

    private BooleanOption(String key, boolean booleanValue) {
        super(key);
        this.booleanValue = booleanValue;
    }

    public static BooleanOption create(String key, boolean booleanValue) {
        return new BooleanOption(key, booleanValue);
    }

}
