package com.zenrelin.httpdns.util;

/** Small helpers of the httpdns client. */
public class BasicTools {

    /** True when the string is null or has no characters. */
    public static boolean checkNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
