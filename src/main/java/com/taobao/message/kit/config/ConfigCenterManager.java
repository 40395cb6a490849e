package com.taobao.message.kit.config;

import com.taobao.message.kit.ConfigManager;

/**
 * Reads remote configuration switches of the message SDK through the config center set in
 * ConfigManager; with none set, every read gives the caller's default.
 */
public class ConfigCenterManager {

    public static String getBusinessConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getBusinessConfig(key, defaultValue);
    }

    public static String getContainerConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getContainerConfig(key, defaultValue);
    }

    public static String getDataConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getDataConfig(key, defaultValue);
    }

    public static String getDownGradeConfig(String key, String defaultValue) {
        return ConfigManager.getInstance().getConfigCenter().getDownGradeConfig(key, defaultValue);
    }
}
