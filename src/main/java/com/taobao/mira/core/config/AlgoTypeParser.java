/*
 * Parses config strings into int, long and boolean values, each with its own fallback on null or
 * unparsable input, and joins string lists with a separator.
 */
package com.taobao.mira.core.config;

import java.util.List;

public class AlgoTypeParser {
    /**
     * Null or non-numeric text such as "12a" yields -1, the same value that parsing "-1" gives.
     */
    public static int toInt(String content) {
        if (content == null) {
            return -1;
        }
        try {
            return Integer.parseInt(content);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Falls back to 0, not to -1 as toInt does.
     */
    public static long toLong(String content) {
        if (content == null) {
            return 0;
        }
        try {
            return Long.parseLong(content);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean toBoolean(String content) {
        if (content == null) {
            return false;
        }
        try {
            return Boolean.parseBoolean(content);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String join(List<String> srcList, String splitter){
        if (srcList == null || srcList.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (splitter == null) {
            splitter = "";
        }

        // Every element gets the splitter appended, then the last splitter is cut off: ["a","b"]
        // with "," builds "a,b," and returns "a,b".
        for (int i = 0; i < srcList.size(); i++){
            sb.append(srcList.get(i) + splitter);
        }
        String result = sb.toString();
        return result.substring(0, sb.length() - splitter.length());
    }
}
