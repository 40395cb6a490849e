// Stand-in for the config SDK's com.taobao.orange.OrangeConfig (remote switches). No config server stands behind it:
// every value is the caller's default, and no group ever changes, so listeners are kept but never called.
package com.taobao.orange;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, List<OConfigListener>> listeners = new ConcurrentHashMap<>();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        return defaultValue;
    }

    public void registerListener(String[] groupNames, OConfigListener listener, boolean append) {
        if (groupNames == null || listener == null) {
            return;
        }
        for (String group : groupNames) {
            listeners.computeIfAbsent(group, g -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    /** The values of a group; no config server has sent any, so there is none (null). */
    public java.util.Map<String, String> getConfigs(String groupName) {
        return null;
    }

    /** The whole custom content of a group; no config server has sent any, so the caller's default. */
    public String getCustomConfig(String groupName, String defaultValue) {
        return defaultValue;
    }

    private final Map<String, List<i>> namespaceListeners = new ConcurrentHashMap<>();

    /** Keeps the listener of the groups; no group ever changes here, so it is never called. */
    public void registerListener(String[] groupNames, i listener) {
        if (groupNames == null || listener == null) {
            return;
        }
        for (String group : groupNames) {
            namespaceListeners.computeIfAbsent(group, g -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    private volatile OConfig config;

    /** Keeps the set-up; no config server stands behind it, so nothing is fetched. */
    public void init(android.content.Context context, OConfig config) {
        this.config = config;
    }
}
