package com.taobao.taolive.sdk.adapter.config;

/**
 * The host's remote config: the value of a key in a namespace, else the default.
 */
public interface ILiveConfig {
    String getString(String namespace, String key, String defValue);
}
