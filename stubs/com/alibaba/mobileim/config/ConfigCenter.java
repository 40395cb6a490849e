// Stand-in for the IM SDK core's config center (com.alibaba.mobileim.config.ConfigCenter, outside code no file
// holds). No config server stands behind it: a listener registered for a config file is never told of a change.
package com.alibaba.mobileim.config;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public void register(Object listener, String configFileName) {
    }
}
