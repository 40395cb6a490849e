/*
 * Turns raw config strings into typed values, returning a fixed fallback instead of throwing, and
 * adds small string and date helpers. All methods are static and keep no state. Each parse method
 * checks for null, runs the JDK parser and swallows NumberFormatException. The date formatters
 * build a new SimpleDateFormat on every call, pinned to GMT+08:00.
 */
package com.taobao.pelrerix_common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 读取config中字段的助手类，在这里处理异常信息，避免try/catch整个代码
 */
public class ConfigValueParser {

    /**
     * @param intStr 对应config中的int类型变量
     */
    public static int parseInt(String intStr) {
        // The value -1 stands for both null and unparsable input, so "12a" and a real "-1" read
        // the same.
        if (null == intStr) {
            return -1;
        }
        try {
            return Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    public static long parseLong(String longStr) {
        // Unlike parseInt, failures here give 0, which can't be told apart from a stored "0".
        if (null == longStr) {
            return 0L;
        }
        try {
            return Long.parseLong(longStr);
        } catch (NumberFormatException e) {
        }
        return 0L;
    }

    /**
     * @param floatStr 对应config中的float类型变量
     */
    public static float parseFloat(String floatStr) {
        if (null == floatStr) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(floatStr);
        } catch (NumberFormatException e) {
        }
        return 0.0f;
    }

    public static boolean parseBoolean(String bStr) {
        if (null == bStr) {
            return false;
        }
        try {
            // Boolean.parseBoolean is true only for "true" in any case, so "1" gives false here,
            // unlike isTrueString.
            return Boolean.parseBoolean(bStr);
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        return null == str || "".equals(str);
    }

    public static String formatShortDate(long millis) {
        Date d = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
        // The fixed zone makes output the same on every device: millis 0 gives "70.01.01".
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(d);
    }

    public static String formatFullDate(long millis) {
        Date d = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(d);
    }

    /**
     * ["a", "b", "c"]==>"a,b,c"
     */
    public static String join(List<String> list, String separator) {
        if (null == list || list.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (separator == null) {
            separator = "";
        }
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i) + separator);
        }
        // Each element gets a trailing separator and the last one is cut by its length: ["a","b"]
        // with "," builds "a,b," and returns "a,b".
        return sb.toString().substring(0, sb.length() - separator.length());
    }

    public static boolean toBoolean(Object o){
        if (o == null) {
            return false;
        }
        if (o instanceof Boolean) {
            return (Boolean)o;
        }
        if (o instanceof String) {
            String s = (String) o;
            return isTrueString(s);
        }

        return false;
    }

    public static boolean isTrueString(String s) {
        if("true".equals(s.toLowerCase()) || "1".equals(s)) {
            return true;
        }
        return false;
    }

    public static String ellipsize(String message) {
        // Over 10 chars keeps the first 10 plus "...", so 12 chars become 13.
        if(!TextUtils.isEmpty(message) && message.length() > 10){
            message = message.substring(0, 10) + "...";
        }
        return message;
    }
}
