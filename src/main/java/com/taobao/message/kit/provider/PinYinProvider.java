package com.taobao.message.kit.provider;

/**
 * Chinese-to-pinyin conversion used by search and sorting.
 */
public interface PinYinProvider {
    /** The first letters of each character's pinyin. */
    String getSimplePinyin(String originalText);

    /** The full pinyin of each character, joined. */
    String getFullPinyin(String originalText);

    boolean pinyinCompare(String str1, String str2);
}
