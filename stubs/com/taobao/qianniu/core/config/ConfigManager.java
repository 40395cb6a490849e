// Stand-in for the outside host configuration com.taobao.qianniu.core.config.ConfigManager (server environment of that host app).
package com.taobao.qianniu.core.config;

public class ConfigManager {
    public enum Environment {
        ONLINE,
        PRERELEASE,
        DAILY
    }

    private static final ConfigManager sInstance = new ConfigManager();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    /** No host configuration here: online. */
    public Environment getEnvironment() {
        return Environment.ONLINE;
    }
}
