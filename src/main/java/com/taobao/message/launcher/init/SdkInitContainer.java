package com.taobao.message.launcher.init;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the init services of the message SDK (the channel initializers) by interface, account and
 * channel type; a later register replaces the earlier one.
 */
public class SdkInitContainer {

    private static final SdkInitContainer INSTANCE = new SdkInitContainer();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static SdkInitContainer getInstance() {
        return INSTANCE;
    }

    private static String key(Class<?> clazz, String identifier, String type) {
        return clazz.getName() + "|" + identifier + "|" + type;
    }

    public <T> void register(Class<T> clazz, String identifier, String type, T impl) {
        services.put(key(clazz, identifier, type), impl);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz, String identifier, String type) {
        return (T) services.get(key(clazz, identifier, type));
    }
}
