package com.taobao.message.kit.config;

import java.util.Map;

/**
 * Built-in default configuration, registered in GlobalContainer by the host.
 */
public interface IDefaultConfig {
    /** Default values by key. */
    Map<String, String> getDefaultConfigMap();

    /** A value of the running configuration area, or null. */
    String getRuntimeValue(String configArea, String key);
}
