package com.taobao.msg.messagekit.adapter;

/**
 * Turns a name into its short pinyin form, for sorting and search.
 */
public interface PinYinAdapter {
    String getSimplePinyin(String name);
}
