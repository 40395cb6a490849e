package com.taobao.message;

import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-account configuration of the message SDK: the link monitor provider an account reports to. */
public class UserConfigManger {

    private static final Map<String, UserConfigManger> INSTANCES = new ConcurrentHashMap<>();

    private volatile ILinkMonitorProvider linkMonitorProvider;

    private UserConfigManger() {
    }

    public static UserConfigManger getInstance(String identifier) {
        String key = identifier == null ? "" : identifier;
        UserConfigManger instance = INSTANCES.get(key);
        if (instance == null) {
            UserConfigManger created = new UserConfigManger();
            instance = INSTANCES.putIfAbsent(key, created);
            if (instance == null) {
                instance = created;
            }
        }
        return instance;
    }

    public ILinkMonitorProvider getLinkMonitorProvider() {
        return linkMonitorProvider;
    }

    public void setLinkMonitorProvider(ILinkMonitorProvider linkMonitorProvider) {
        this.linkMonitorProvider = linkMonitorProvider;
    }
}
