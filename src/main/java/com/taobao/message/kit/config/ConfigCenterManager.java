package com.taobao.message.kit.config;


/**
 * Reads the SDK's remote switches from their config groups (launcher Constant.NameSpaceValue:
 * mpm_business_switch, mpm_data_switch, mpm_configcenter_switch, ...; the caller's default when nothing is configured).
 * The host's IConfigCenter (DefaultDependencyProviderImpl) is built on these, so they read the
 * groups themselves rather than asking ConfigManager's config center back.
 */
public class ConfigCenterManager {

    public static String getBusinessConfig(String key, String defaultValue) {
        return getConfig("mpm_business_switch", key, defaultValue);
    }

    public static String getDataConfig(String key, String defaultValue) {
        return getConfig("mpm_data_switch", key, defaultValue);
    }

    public static String getDownGradeConfig(String key, String defaultValue) {
        return getConfig("mpm_downgrade_switch", key, defaultValue);
    }

    public static String getContainerConfig(String key, String defaultValue) {
        return getConfig("mpm_container_switch", key, defaultValue);
    }

    public static String getConfigCenterConfig(String key, String defaultValue) {
        return getConfig("mpm_configcenter_switch", key, defaultValue);
    }

    /** A switch of a named config group (namespace) of the config center; the default when it has none. */
    public static String getConfig(String namespace, String key, String defaultValue) {
        return com.taobao.orange.OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }
}
