package com.alibaba.triver.tools.utils;

/** Helpers of the analyzer's reports. */
public class ReportUtils {

    /**
     * Compares two dotted versions part by part by their leading numbers ("2.0.2.16-android" is 2, 0,
     * 2, 16; a missing part counts as 0): negative when v1 is older than v2, 0 when equal, positive
     * when newer.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
