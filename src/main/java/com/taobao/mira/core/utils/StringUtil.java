/*
 * Lenient string conversions that return fallback values instead of throwing, plus a helper that
 * joins a list of strings with a delimiter.
 */
package com.taobao.mira.core.utils;

import java.util.List;

public class StringUtil {

    public static int parserTypeInt(String str) {
        if (str == null) {
            return -1;
        }
        // Null and unparsable text both give -1, the same as a real "-1".
        int num = -1;
        try {
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    public static long parseLong(String str) {
        if (str == null) {
            return 0;
        }
        // Null or unparsable text yields 0.
        long num = 0;
        try {
            num = Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    // 解析boolean类型，不抛异常
    public static boolean parseBoolean(String str) {
        if (str == null) {
            return false;
        }
        boolean ret = false;
        try {
            // True only for "true" in any letter case; any other text gives false.
            ret = Boolean.parseBoolean(str);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    public static String arrayToString(List<String> array, String delimiter) {
        if (array == null || array.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (delimiter == null) {
            delimiter = "";
        }
        for (int i = 0; i < array.size(); i++) {
            sb.append(array.get(i) + delimiter);
        }
        // Each element is followed by the delimiter, so the trailing one is cut off: ["a","b"]
        // with "," builds "a,b," and returns "a,b". A null element appears as "null".
        return sb.toString().substring(0, sb.length() - delimiter.length());
    }
}
