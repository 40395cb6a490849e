/*
 * Lenient string parsers that return 0 or false instead of throwing, plus empty and decimal-format
 * checks.
 */
package com.taobao.gardelix.aliliveframework.utils;

public class StringUtil {

    /**
     * Integer.parseInt does not trim, so " 2 " gives 0, as do "12a" and "2147483648", which
     * overflows int.
     */
    public static int parserTypeInt(String value) {
        int hashCode;
        try {
            hashCode = value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            hashCode = 0;
        }
        return hashCode;
    }

    /**
     * Float.parseFloat trims surrounding whitespace, so " 2.5 " gives 2.5 while "abc" gives 0.
     */
    public static float parseFloat(String value) {
        float hashCode;
        try {
            hashCode = value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            hashCode = 0;
        }
        return hashCode;
    }

    /**
     * Only "true" in any letter case gives true; null and every other text give false.
     */
    public static boolean parseBoolean(String value) {
        boolean hashCode;
        try {
            hashCode = value == null ? false : Boolean.parseBoolean(value);
        } catch (NumberFormatException e) {
            hashCode = false;
        }
        return hashCode;
    }

    /**
     * A string of spaces is not empty here.
     */
    public static boolean isEmpty(String value) {
        if(value == null || "".equals(value)) {
            return true;
        } else {
            return false;
        }
    }

    /** Whether the text is a plain decimal number ("1", "0.5", "-2.0"), as Double.parseDouble reads it. */
    public static boolean isDoubleOrFloat(String value) {
        return value != null && value.matches("^[-+]?(\\d+\\.?\\d*|\\.\\d+)$");
    }
}
