package com.taobao.message.tree.util;

/**
 * The tree's typed reads from its loosely typed maps (viewMap, computedData, data): the same reads
 * as the kit's ValueUtil.
 */
public class ValueUtil extends com.taobao.message.kit.util.ValueUtil {

    /** The text as a long; defaultValue when it is null or not a number. */
    public static long getLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
