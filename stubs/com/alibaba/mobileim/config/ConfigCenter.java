// Stand-in for the IM SDK core's config center (com.alibaba.mobileim.config.ConfigCenter, outside code no file
// holds): keeps the listeners registered per config file. No config server stands behind it, so no change is ever
// delivered to them.
package com.alibaba.mobileim.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final Map<String, List<Object>> mListeners = new HashMap<String, List<Object>>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object listener, String configFileName) {
        List<Object> list = mListeners.get(configFileName);
        if (list == null) {
            list = new ArrayList<Object>();
            mListeners.put(configFileName, list);
        }
        list.add(listener);
    }
}
