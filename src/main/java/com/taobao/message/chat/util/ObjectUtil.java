package com.taobao.message.chat.util;

/** Reads loosely typed values (of JSON maps, view data, events) as strings and numbers. */
public class ObjectUtil {

    /** The value as text; defaultValue when it is null. */
    public static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }

    /** The value as an int: a number as it is, a numeric string parsed; else 0. */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /** The value as a long: a number as it is, a numeric string parsed; else 0. */
    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            String text = value.toString().trim();
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(text);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0L;
    }
}
