package com.taobao.taopai.file;

public class SafeParser {

    /**
     *
     * @param raw
     * @param defValue default value instead
     * @return defValue when failure
     */
    public static int parseIntOr(String raw, int defValue) {
        // Catching Throwable means null, blank, out-of-range and malformed text all fall back to
        // defValue.
        try {
            return Integer.parseInt(raw);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     *
     * @param raw
     * @param defValue default value instead
     * @return defValue when failure
     */
    public static long parseLongOr(String raw, long defValue) {
        // Same fallback rule as parseIntOr, with long range; null or overflow yields defValue.
        try {
            return Long.parseLong(raw);
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     *
     * @param raw
     * @param defValue default value instead
     * @return defValue when failure
     */
    public static float parseFloatOr(String raw, float defValue) {
        // Float.parseFloat accepts forms like "NaN" and "1e3", which are returned rather than
        // replaced by defValue.
        try {
            return Float.parseFloat(raw);
        } catch (Throwable e) {
            return defValue;
        }
    }

}
