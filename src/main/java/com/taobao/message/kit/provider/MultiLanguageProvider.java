package com.taobao.message.kit.provider;

/**
 * Localized texts by key; defaultValue when the key has no text.
 */
public interface MultiLanguageProvider {
    String getString(String key, String defaultValue);
}
