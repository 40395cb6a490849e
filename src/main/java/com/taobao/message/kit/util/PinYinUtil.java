package com.taobao.message.kit.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin (lower case, no tones): each Chinese character becomes its first
 * reading, any other character stays as it is.
 */
public class PinYinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The pinyin of one character, or null when it is not a Chinese character. */
    private static String pinyinOf(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** Every character's full pinyin joined, e.g. "中文a" gives "zhongwena". */
    public static String getFullPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String p = pinyinOf(c);
            sb.append(p != null ? p : String.valueOf(c));
        }
        return sb.toString();
    }

    /** The first letter of every character's pinyin, e.g. "中文a" gives "zwa". */
    public static String getSimplePinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String p = pinyinOf(c);
            sb.append(p != null ? p.charAt(0) : c);
        }
        return sb.toString();
    }

    /** The first letter of the text's pinyin (upper case), '#' when it has none. */
    public static char getFirstChar(String text) {
        String simple = getSimplePinyin(text);
        if (simple.isEmpty() || !Character.isLetter(simple.charAt(0)) || simple.charAt(0) > 'z') {
            return '#';
        }
        return Character.toUpperCase(simple.charAt(0));
    }

    /** Whether str1 sorts after str2 by their full pinyin (alphabetical order). */
    public static boolean pinyinCompare(String str1, String str2) {
        return getFullPinyin(str1).compareTo(getFullPinyin(str2)) > 0;
    }
}
