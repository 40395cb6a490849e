// Stand-in for the weex engine's value helper (com.taobao.weex.utils.WXUtils): reads an attribute
// value as a number.
package com.taobao.weex.utils;

public class WXUtils {

    /** A number, or the leading number of a text such as "12" or "12px"; NaN when there is none. */
    public static float getFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value != null) {
            String text = value.toString().trim();
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2);
            }
            try {
                return Float.parseFloat(text);
            } catch (NumberFormatException ignored) {
            }
        }
        return Float.NaN;
    }
}
