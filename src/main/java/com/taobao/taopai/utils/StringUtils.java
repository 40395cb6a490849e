package com.taobao.taopai.utils;

/** Number parsing of the video code's config strings: a string that is no number gives the default. */
public final class StringUtils {

    private StringUtils() {
    }

    public static int getInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long getLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float getFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
