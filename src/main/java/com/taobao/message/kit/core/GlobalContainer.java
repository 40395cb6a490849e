package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the message SDK's services: an instance is registered under its interface and,
 * for services of one account, that account's identifier and channel type. A lookup by interface
 * and identifier alone finds the instance registered without a type or, failing that, one
 * registered for that identifier under any type.
 */
public class GlobalContainer {

    private static final GlobalContainer INSTANCE = new GlobalContainer();
    private static final String NONE = "";

    /** interface -> identifier -> type -> instance */
    private final Map<Class<?>, Map<String, Map<String, Object>>> services = new ConcurrentHashMap<>();

    public static GlobalContainer getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> clazz, T instance) {
        register(clazz, NONE, NONE, instance);
    }

    public <T> void register(Class<T> clazz, String identifier, T instance) {
        register(clazz, identifier, NONE, instance);
    }

    public <T> void register(Class<T> clazz, String identifier, String type, T instance) {
        if (clazz == null || instance == null) {
            return;
        }
        services.computeIfAbsent(clazz, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(key(identifier), k -> new ConcurrentHashMap<>())
                .put(key(type), instance);
    }

    public <T> T get(Class<T> clazz) {
        return get(clazz, NONE, NONE);
    }

    public <T> T get(Class<T> clazz, String identifier) {
        Map<String, Object> byType = byType(clazz, identifier);
        if (byType == null) {
            return null;
        }
        Object instance = byType.get(NONE);
        if (instance == null && !byType.isEmpty()) {
            instance = byType.values().iterator().next();
        }
        return clazz.cast(instance);
    }

    public <T> T get(Class<T> clazz, String identifier, String type) {
        Map<String, Object> byType = byType(clazz, identifier);
        return byType == null ? null : clazz.cast(byType.get(key(type)));
    }

    private Map<String, Object> byType(Class<?> clazz, String identifier) {
        Map<String, Map<String, Object>> byIdentifier = clazz == null ? null : services.get(clazz);
        return byIdentifier == null ? null : byIdentifier.get(key(identifier));
    }

    private static String key(String value) {
        return value == null ? NONE : value;
    }
}
