/*
 * Lenient conversions from strings or objects to numbers and booleans: null or unparsable input
 * gives 0, 0.0f or false instead of throwing. Also offers simple empty, truthy and numeric-looking
 * checks.
 */
package com.taobao.gardelix.framework.data;

import java.util.regex.Pattern;

public class ValueParser {
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        int ret = 0;
        try {
            // Overflow also gives 0, e.g. "3000000000" throws NumberFormatException and leaves ret
            // at 0.
            ret = Integer.parseInt(value);
        } catch (NumberFormatException e) {

        }
        return ret;
    }

    public static long parseLong(String value) {
        if (value == null) {
            return 0;
        }

        long ret = 0;
        try {
            ret = Long.parseLong(value);
        } catch (NumberFormatException e) {

        }
        return ret;
    }

    public static float parseFloat(String value) {
        if (value == null) {
            return 0.0f;
        }
        float ret = 0.0f;
        try {
            ret = Float.parseFloat(value);
        } catch (NumberFormatException e) {

        }
        return ret;
    }

    public static boolean parseBoolean(String value) {
        if (value == null) {
            return false;
        }
        boolean ret = false;
        try {
            // Accepts "yes" in any case before Boolean.parseBoolean, which is true only for "true"
            // ignoring case; "1" gives false here.
            if ("yes".equalsIgnoreCase(value)) {
                return true;
            }
            ret = Boolean.parseBoolean(value);
        } catch (Exception e) {

        }
        return ret;
    }

    public static boolean isEmpty(String value) {
        if (value == null || "".equals(value)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean toBoolean(Object value) {
        if (value == null)
            return false;
        boolean ret = false;
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof String) {
            // String values follow isTrueString, so "1" and "TRUE" are true; other types such as
            // Integer give false.
            return isTrueString((String) value);
        }
        return ret;
    }

    public static boolean isTrueString(String str) {
        // The "1" check is exact, so " 1" or "01" are false.
        if ("true".equals(str.toLowerCase()) || "1".equals(str)) {
            return true;
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        // Optional sign, then any mix of digits and dots, e.g. "-12.5" matches while "1e5" and
        // "12a" do not.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

}
