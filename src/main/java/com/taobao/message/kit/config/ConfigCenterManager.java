package com.taobao.message.kit.config;

import com.taobao.message.kit.ConfigManager;

/**
 * Reads the SDK's remote switches through the config center that ConfigManager holds (the
 * caller's default when nothing is configured).
 */
public class ConfigCenterManager {

    public static String getBusinessConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getBusinessConfig(key, defaultValue);
    }

    public static String getDataConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getDataConfig(key, defaultValue);
    }

    public static String getDownGradeConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getDownGradeConfig(key, defaultValue);
    }

    public static String getContainerConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getContainerConfig(key, defaultValue);
    }

    /** A switch of a named config group (namespace) of the config center; the default when it has none. */
    public static String getConfig(String namespace, String key, String defaultValue) {
        return com.taobao.orange.OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }
}
