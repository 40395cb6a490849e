package com.taobao.taopai.util;

public class NumberUtil {

    /** The number the text holds, or fallback when it holds none. */
    public static float parseFloat(String text, float fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** True for a whole number; false for NaN and infinities. */
    public static boolean isIntegerValue(float value) {
        return !Float.isInfinite(value) && value == Math.rint(value);
    }
}
