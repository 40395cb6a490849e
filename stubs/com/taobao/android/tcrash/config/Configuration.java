// Stand-in for the crash SDK's com.taobao.android.tcrash.config.Configuration: the global options of
// the crash catcher, by name.
package com.taobao.android.tcrash.config;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
    private static final Configuration INSTANCE = new Configuration();

    private final Map<String, Object> mValues = new HashMap<>();

    public static Configuration instance() {
        return INSTANCE;
    }

    public void add(String key, Object value) {
        mValues.put(key, value);
    }

    public Object get(String key) {
        return mValues.get(key);
    }
}
