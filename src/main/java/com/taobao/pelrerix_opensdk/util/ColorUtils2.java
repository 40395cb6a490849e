/*
 * Moves the last two hex digits of a nine-character color to the front: #11223344 becomes
 * #44112233.
 */
package com.taobao.pelrerix_opensdk.util;

public class ColorUtils2 {
    public static String reorderColorChannels(String color) {
        if (color.length() == 9) { // 确保是八位数
            return "#"+color.substring(7, 9) + color.substring(1, 7);
        }
        return color; // 如果不是八位数，则返回原样
    }
}
