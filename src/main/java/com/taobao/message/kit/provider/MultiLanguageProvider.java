package com.taobao.message.kit.provider;

/**
 * Texts by key in the user's language; defaultValue when there is none.
 */
public interface MultiLanguageProvider {
    String getString(String key, String defaultValue);
}
