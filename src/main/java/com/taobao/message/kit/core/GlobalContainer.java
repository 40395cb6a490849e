package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's service registry: an implementation is registered under its interface and, when
 * given, an identifier (account) and a type (channel); get asks with the same keys. A later
 * register replaces the earlier one; get of what was never registered is null.
 */
public class GlobalContainer {

    private static final GlobalContainer INSTANCE = new GlobalContainer();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static GlobalContainer getInstance() {
        return INSTANCE;
    }

    private static String key(Class<?> clazz, String identifier, String type) {
        return clazz.getName() + "|" + (identifier == null ? "" : identifier) + "|" + (type == null ? "" : type);
    }

    public <T> void register(Class<T> clazz, T impl) {
        register(clazz, null, null, impl);
    }

    public <T> void register(Class<T> clazz, String identifier, T impl) {
        register(clazz, identifier, null, impl);
    }

    public <T> void register(Class<T> clazz, String identifier, String type, T impl) {
        String key = key(clazz, identifier, type);
        if (impl == null) {
            services.remove(key);
        } else {
            services.put(key, impl);
        }
    }

    public <T> T get(Class<T> clazz) {
        return get(clazz, null, null);
    }

    public <T> T get(Class<T> clazz, String identifier) {
        return get(clazz, identifier, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz, String identifier, String type) {
        return (T) services.get(key(clazz, identifier, type));
    }

    public void unregister(Class<?> clazz) {
        unregister(clazz, null, null);
    }

    public void unregister(Class<?> clazz, String identifier, String type) {
        services.remove(key(clazz, identifier, type));
    }
}
