/*
 * Each getter reads one query value through getString and converts it, catching only
 * NumberFormatException, so a malformed number falls back to the given default instead of failing.
 * What counts as the default case differs per reader and is noted at each method.
 * getQueryParameters copies the whole query into a map.
 */
package com.taobao.taopai.business.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed reads of the query parameters of a launch URI. A missing or unparsable value gives the
 * caller's default. Flags are "1", as the other switches of the launch URI; lists are
 * comma-separated.
 */
public class UriParamUtil {

    public static String getString(Uri uri, String key) {
        return Uri.decode(uri.getQueryParameter(key));
    }

    public static boolean hasFlag(Uri uri, String key) {
        return TextUtils.equals(getString(uri, key), "1");
    }

    public static boolean getBoolean(Uri uri, String key, boolean defaultValue) {
        String value = getString(uri, key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Only an empty value gives the default; any text other than "1" or "true" is false. So
        // "TRUE" or "yes" read false here, while getLenientBoolean gives true for the first and
        // the default for the second.
        return "1".equals(value) || "true".equals(value);
    }

    /** Also takes "true"/"false" in any case and with spaces around; anything else is the default. */
    public static boolean getLenientBoolean(Uri uri, String key, boolean defaultValue) {
        String value = getString(uri, key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static int getInt(Uri uri, String key, int defaultValue) {
        return getIntWithRadix(uri, key, 10, defaultValue);
    }

    public static int getIntWithRadix(Uri uri, String key, int radix, int defaultValue) {
        try {
            // Overflow also throws NumberFormatException: "ff" in radix 16 gives 255, but
            // "4294967296" in radix 10 gives the default.
            return Integer.parseInt(getString(uri, key), radix);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLong(Uri uri, String key, long defaultValue) {
        try {
            return Long.parseLong(getString(uri, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String[] getStringArray(Uri uri, String key) {
        String value = getString(uri, key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // String.split drops trailing empty pieces: "a,b," gives [a, b], while ",a" keeps a
        // leading empty string.
        return value.split(",");
    }

    public static int[] getIntArray(Uri uri, String key, int[] defaultValue) {
        String[] values = getStringArray(uri, key);
        if (values == null) {
            return defaultValue;
        }
        int[] result = new int[values.length];
        // One bad element makes the whole result the default, never a partial array. " 1, 2" gives
        // [1, 2] thanks to trim, but "1,,2" gives the default.
        try {
            for (int i = 0; i < values.length; i++) {
                result[i] = Integer.parseInt(values[i].trim());
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return result;
    }

    public static Map<String, String> getQueryParameters(Uri uri) {
        Map<String, String> params = new HashMap<>();
        // Names are distinct, so for a repeated name only its first value is kept. Values are
        // stored as getQueryParameter returns them, without getString's extra Uri.decode.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
