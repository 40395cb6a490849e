package com.alibaba.wireless.security.aopsdk.config;

/** The switch of the privacy-API watch; off until turned on, so the replaced calls read the platform directly. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private volatile boolean enabled;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
