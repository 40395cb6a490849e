package com.taobao.message.kit.provider;

/**
 * The default is passed as a String, while the caller chooses the result type T.
 */
public interface IDefaultConfigurableInfoProvider {
    /**
     * 获取某个key下面的配置
     *
     * @param key   配置key
     * @param defaultValue 默认值
     */
    <T> T getConfig(String key, String defaultValue);
}
