/*
 * Reorders a nine-character #RRGGBBAA string to #AARRGGBB, so #11223344 becomes #44112233; strings
 * of other lengths pass through unchanged.
 */
package com.taobao.pelrerix_opensdk.util;

public class ColorUtils {

    /**
     * 处理颜色字符串
     * 将RGBA转为ARGB
     */
    public static String parseColorA(String colorStr) {
        if (colorStr.length() == 9) {
            String aStr = colorStr.substring(7, 9);
            String rgb = colorStr.substring(1, 7);
            return "#" + aStr + rgb;
        }
        return colorStr;
    }
}
