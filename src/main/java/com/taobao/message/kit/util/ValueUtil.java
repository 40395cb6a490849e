package com.taobao.message.kit.util;

import java.util.Map;

/**
 * Typed reads from the loosely typed maps of the message SDK (ext, viewMap, call context). A
 * missing map, a missing key or a value that cannot be read as the asked type gives the default.
 */
public class ValueUtil {

    public static String getString(Map<?, ?> map, String key) {
        return getString(map, key, null);
    }

    public static String getString(Map<?, ?> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(Map<?, ?> map, String key) {
        return getBoolean(map, key, false);
    }

    /** A Boolean, or a text "true"/"false" (any case); a number is true when it is not 0. */
    public static boolean getBoolean(Map<?, ?> map, String key, boolean defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static int getInteger(Map<?, ?> map, String key, int defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        return getInteger(map.get(key), defaultValue);
    }

    /** A Number, or a text that parses as an integer. */
    public static int getInteger(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static long getLong(Map<?, ?> map, String key) {
        return getLong(map, key, 0L);
    }

    public static long getLong(Map<?, ?> map, String key, long defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** The value under key when it is a map itself, else null. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> getMap(Map<?, ?> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        return value instanceof Map ? (Map<K, V>) value : null;
    }

    /** Puts the value when there is a map to put it in. */
    @SuppressWarnings("unchecked")
    public static void putValue(Map<?, ?> map, String key, Object value) {
        if (map != null) {
            ((Map<Object, Object>) map).put(key, value);
        }
    }
}
