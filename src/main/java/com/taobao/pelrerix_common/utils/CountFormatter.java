package com.taobao.pelrerix_common.utils;

import java.text.DecimalFormat;

/**
 * Short texts for counts (fans, scores, views): under 10,000 the full number; from 10,000 one
 * decimal in 万 (12345 -> "1.2万"); from 100,000,000 one decimal in 亿.
 */
public class CountFormatter {

    public static String formatCount(long count) {
        if (count < 10000) {
            return "" + count;
        }
        DecimalFormat oneDecimal = new DecimalFormat("#.#");
        if (count < 100000000) {
            return oneDecimal.format(1.0 * count / 10000) + "万";
        }
        return oneDecimal.format(1.0 * count / 100000000) + "亿";
    }

    /** The same text as formatCount. */
    public static String format(long count) {
        return formatCount(count);
    }
}
