package com.taobao.message.kit.util;

/**
 * Character classes for name search.
 */
public class Pinyin {

    /** Whether c is a Latin letter, a-z or A-Z. */
    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
