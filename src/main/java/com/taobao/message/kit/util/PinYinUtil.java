package com.taobao.message.kit.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names, so that they can be searched by initials ("zs" for 张三) or by full spelling
 * ("zhangsan"). Characters that are not Chinese are kept as they are, in lower case.
 */
public class PinYinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The first letter of each character's pinyin. */
    public static String getSimplePinyin(String text) {
        return convert(text, true);
    }

    /** The whole pinyin of each character, joined without spaces. */
    public static String getFullPinyin(String text) {
        return convert(text, false);
    }

    /**
     * Whether compareString (any case) is found in srcString itself, in its full pinyin or in its
     * initials.
     */
    public static boolean pinyinCompare(String srcString, String compareString) {
        if (TextUtils.isEmpty(srcString) || TextUtils.isEmpty(compareString)) {
            return false;
        }
        String key = compareString.toLowerCase();
        return srcString.toLowerCase().contains(key)
                || getFullPinyin(srcString).contains(key)
                || getSimplePinyin(srcString).contains(key);
    }

    private static String convert(String text, boolean initialsOnly) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                MessageLog.e("PinYinUtil", e);
            }
            if (pinyins != null && pinyins.length > 0 && !TextUtils.isEmpty(pinyins[0])) {
                sb.append(initialsOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
