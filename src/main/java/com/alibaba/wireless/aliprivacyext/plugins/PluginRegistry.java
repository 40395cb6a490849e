package com.alibaba.wireless.aliprivacyext.plugins;

/**
 * Registers the privacy bridges with their hosts: the WindVane plugin "WVPrivacyManager" and the
 * Weex module "privacyManager". Each registers itself once.
 */
public class PluginRegistry {
    public static void register() {
        ApWindVanePlugin.registerSelf();
        ApWeexModule.registerSelf();
    }
}
