package com.taobao.message.kit.util;

/**
 * String checks of the message kit.
 */
public class StringUtils {

    /** True for null, "" or a string of only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
