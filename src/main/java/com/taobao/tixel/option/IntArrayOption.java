/*
 * Holds an option key with an int, a String array and an int array, all set once through create.
 * The arrays are stored as passed, not copied, so later changes the caller makes to them show up
 * in the option.
 */
package com.taobao.tixel.option;

public class IntArrayOption extends Option<Integer> {

    public final int intValue;

    public final String[] arrayValue;

    public final int[] intArrayValue;

    private IntArrayOption(String key, int intValue, String[] arrayValue, int[] intArrayValue) {
        super(key);
        this.intValue = intValue;
        this.arrayValue = arrayValue;
        this.intArrayValue = intArrayValue;
    }

    public static IntArrayOption create(String key, int intValue, String[] arrayValue, int[] intArrayValue) {
        return new IntArrayOption(key, intValue, arrayValue, intArrayValue);
    }

}
