/*
 * Reads typed values out of raw Maps, Bundles and JSON text, converting loosely typed entries:
 * numbers are narrowed, numeric and boolean strings are parsed after trimming, and a null map or
 * key, a missing entry or a failed parse gives the caller's default. getMap also accepts a JSON
 * string, which getMapForJson turns into nested HashMaps and ArrayLists through toMap and toValue.
 * The bundle reads look in a page bundle first and in a fallback second.
 */
package com.taobao.message.kit.util;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Typed reads from the SDK's loosely typed maps (ext, viewMap, context maps): a missing key, a
 * null map or a value that can't be converted gives the default.
 */
public class ValueUtil {

    public static String getString(Map map, String key) {
        return getString(map, key, null);
    }

    public static String getString(Map map, String key, String defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        // Any non-null value is turned into text, so Integer 5 gives "5" and a nested map gives
        // its toString; only a missing or null entry gives the default.
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInteger(Map map, String key) {
        return getInteger(map, key, 0);
    }

    public static int getInteger(Map map, String key, int defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        return toInt(map.get(key), defaultValue);
    }

    public static long getLong(Map map, String key) {
        return getLong(map, key, 0L);
    }

    public static long getLong(Map map, String key, long defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Number) {
            // A Double 2.7 reads as 2.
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

    public static boolean getBoolean(Map map, String key) {
        return getBoolean(map, key, false);
    }

    public static boolean getBoolean(Map map, String key, boolean defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            // Only true/1 and false/0 are accepted as text; "yes" or "2" falls through and, being
            // no Number, ends at defaultValue.
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        if (value instanceof Number) {
            // A number counts as true when its int value isn't 0, so 0.5 gives false.
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }

    /** The map stored under key, or null when there is none. */
    public static Map getMap(Map map, String key) {
        if (map == null || key == null) {
            return null;
        }
        Object value = map.get(key);
        if (value instanceof Map) {
            // The stored map itself is returned, so changes to it change the outer map's entry.
            return (Map) value;
        }
        if (value instanceof String) {
            // A string is parsed as a JSON object on each call, giving a fresh map; text that
            // isn't one gives null.
            return getMapForJson((String) value);
        }
        return null;
    }

    /** Puts value under key; a null map is left alone. */
    public static void putValue(Map map, String key, Object value) {
        if (map == null || key == null) {
            return;
        }
        map.put(key, value);
    }

    /** key from the first bundle that holds it (a page's params, then its fallback); the default when neither does. */
    public static int getInteger(Bundle bundle, Bundle fallback, String key, int defaultValue) {
        Object value = bundleValue(bundle, fallback, key);
        return value == null ? defaultValue : toInt(value, defaultValue);
    }

    public static String getString(Bundle bundle, Bundle fallback, String key, String defaultValue) {
        Object value = bundleValue(bundle, fallback, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    private static Object bundleValue(Bundle bundle, Bundle fallback, String key) {
        // A key the bundle holds with a null value also falls through to fallback.
        if (bundle != null && bundle.get(key) != null) {
            return bundle.get(key);
        }
        return fallback == null ? null : fallback.get(key);
    }

    /** A value read outside a map (a JSON key or value): as toInt. */
    public static int getInteger(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue truncates and wraps: 3.9 gives 3, and Long 4294967297 gives 1.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // The text is trimmed first, so " 12 " gives 12, while "1.5" or "" fails and gives
                // defaultValue.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Converts a stored string to the type of defaultValue (String, Integer, Long, Boolean, Double,
     * Float); defaultValue when it does not convert.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String value, T defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // A null default takes the string unchanged; with T erased the cast isn't checked, so
            // a caller expecting another type gets a ClassCastException where it uses the result.
            if (defaultValue == null || defaultValue instanceof String) {
                return (T) value;
            }
            if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(value.trim());
            }
            if (defaultValue instanceof Long) {
                return (T) Long.valueOf(value.trim());
            }
            if (defaultValue instanceof Boolean) {
                // Boolean.valueOf never fails: anything but "true" in any case gives false, so "1"
                // gives false here though getBoolean reads it as true.
                return (T) Boolean.valueOf(value.trim());
            }
            if (defaultValue instanceof Double) {
                return (T) Double.valueOf(value.trim());
            }
            if (defaultValue instanceof Float) {
                return (T) Float.valueOf(value.trim());
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        // Other default types, such as Short, are never converted.
        return defaultValue;
    }

    /** A JSON object text as a map (nested objects and arrays as maps and lists); null when it isn't one. */
    public static Map<String, Object> getMapForJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // JSONObject throws on malformed text and on text that is a JSON array, and both cases
            // end in null here.
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            MessageLog.e("ValueUtil", "getMapForJson ", e);
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so a JSON null reads like a missing value to
        // getString and the other readers; strings, numbers and booleans pass through as parsed.
        return value == JSONObject.NULL ? null : value;
    }
}
