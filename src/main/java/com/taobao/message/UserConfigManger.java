package com.taobao.message;

import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-account (identifier) configuration of the message SDK: the link-monitor provider that the
 * SDK init sets for the account and that the conversation tree and components report errors to.
 * One instance per identifier, created on first use.
 */
public class UserConfigManger {

    private static final Map<String, UserConfigManger> INSTANCES = new ConcurrentHashMap<>();

    private volatile ILinkMonitorProvider linkMonitorProvider;

    private UserConfigManger() {
    }

    public static UserConfigManger getInstance(String identifier) {
        String key = identifier == null ? "" : identifier;
        UserConfigManger config = INSTANCES.get(key);
        if (config == null) {
            UserConfigManger created = new UserConfigManger();
            config = INSTANCES.putIfAbsent(key, created);
            if (config == null) {
                config = created;
            }
        }
        return config;
    }

    public ILinkMonitorProvider getLinkMonitorProvider() {
        return linkMonitorProvider;
    }

    public void setLinkMonitorProvider(ILinkMonitorProvider linkMonitorProvider) {
        this.linkMonitorProvider = linkMonitorProvider;
    }
}
