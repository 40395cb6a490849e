package com.hihonor.mcs.system.diagnosis.core;

/**
 * StringBuilder helper.
 */
public final class StringBuilderUtil {
    /**
     * Create a new string builder starting with the given text.
     *
     * @param info the string info.
     * @return the value of StringBuilder.
     */
    public static StringBuilder newBuilderWith(String info) {
        // Returns a fresh builder each call, so callers can append without sharing state.
        return new StringBuilder().append(info);
    }

}
