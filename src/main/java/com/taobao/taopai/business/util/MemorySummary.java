/*
 * Holds the summary keys returned by Debug.MemoryInfo.getMemoryStats and reads one of them as a
 * number.
 */
package com.taobao.taopai.business.util;

import java.util.Map;

public class MemorySummary {

    public static final String SUMMARY_JAVA_HEAP = "summary.java-heap";
    public static final String SUMMARY_NATIVE_HEAP = "summary.native-heap";
    public static final String SUMMARY_CODE = "summary.code";
    public static final String SUMMARY_STACK = "summary.stack";
    public static final String SUMMARY_GRAPHICS = "summary.graphics";
    public static final String SUMMARY_PRIVATE_OTHER = "summary.private-other";
    public static final String SUMMARY_SYSTEM = "summary.system";
    public static final String SUMMARY_TOTAL_PSS = "summary.total-pss";

    /**
     * A missing key and text that Double.parseDouble rejects both give 0.0, so a caller can't tell
     * an absent stat from a real zero; "2048" gives 2048.0.
     */
    public static double parseSummaryValue(Map<String, String> values, String key) {
        String text = values.get(key);
        if (null == text) {
            return 0.0;
        }
        try {
            return Double.parseDouble(text);
        } catch (Throwable e) {
        }
        return 0.0;
    }
}
