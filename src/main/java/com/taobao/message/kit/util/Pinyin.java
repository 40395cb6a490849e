package com.taobao.message.kit.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Character classes for name search.
 */
public class Pinyin {

    /** Whether c is a Latin letter, a-z or A-Z. */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** Whether c is a Chinese character (the common CJK block, \u4e00-\u9fa5). */
    public static boolean isChiness(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    /** Whether c is a digit, 0-9. */
    public static boolean isNumeric(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Whether first sorts after second by pinyin (Chinese characters read as their first pinyin,
     * other characters as they are, case ignored); a null name reads as empty.
     */
    public static boolean pinyinCompare(String first, String second) {
        return toPinyin(first).compareTo(toPinyin(second)) > 0;
    }

    private static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
        }
        return sb.toString().toLowerCase();
    }

    /** The first letter of every character's pinyin (PinYinUtil's), e.g. "中文a" gives "zwa". */
    public static String getSimplePinyin(String text) {
        return PinYinUtil.getSimplePinyin(text);
    }

    /** The first letter of the text's pinyin (PinYinUtil's). */
    public static char getFirstChar(String text) {
        return PinYinUtil.getFirstChar(text);
    }
}
