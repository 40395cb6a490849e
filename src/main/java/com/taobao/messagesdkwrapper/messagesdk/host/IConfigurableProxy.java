package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

/**
 * Listeners are registered per namespace, but removeAllListener takes no namespace and drops
 * listeners for every namespace at once.
 */
@Keep
public interface IConfigurableProxy {
    /**
     * 配置加载
     * @param namespace 命名空间
     * @param key key
     * @param defaultValue 默认值
     * @return 返回配置值
     */
    String getConfig(String namespace, String key, String defaultValue);

    /**
     * 配置开关加载
     * @param name 名称
     * @param key key
     * @param defaultValue 默认值
     * @return 返回开关状态
     */
    boolean getOnOffConfig(String name, String key, long defaultValue);

    /**
     * 设置配置状态监听
     * @param namespace 命名空间
     * @param listener 配置状态回调监听
     */
	void setConfigListener(String namespace, IConfigurableListener listener);

    /**
     * 移除所有的配置状态监听
     */
    void removeAllListener();
}
