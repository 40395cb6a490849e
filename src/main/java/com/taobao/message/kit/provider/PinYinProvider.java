package com.taobao.message.kit.provider;

/**
 * Pinyin of Chinese text, used to search names by initials or full spelling.
 */
public interface PinYinProvider {
    String getSimplePinyin(String originalText);

    String getFullPinyin(String originalText);

    boolean pinyinCompare(String str1, String str2);
}
