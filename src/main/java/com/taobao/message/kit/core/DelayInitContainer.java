package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the UI services that are built lazily: an implementation is registered under
 * its interface and, when given, an identifier (account) and a type (scene). get asks the
 * {@link InitMethodCallback} (UIInitializer) to build a service that is not registered yet and
 * then answers what is registered; getWithoutInit answers without building anything.
 */
public class DelayInitContainer {

    /** Builds (registers) the service of a type when it is first asked for. */
    public interface InitMethodCallback {
        <T> void doInitMethod(Class<T> tClass);

        <T> void doInitMethod(Class<T> tClass, String accountId, String type);
    }

    private static final DelayInitContainer INSTANCE = new DelayInitContainer();

    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private volatile InitMethodCallback initMethodCallback;

    public static DelayInitContainer getInstance() {
        return INSTANCE;
    }

    private static String key(Class<?> clazz, String identifier, String type) {
        return clazz.getName() + "|" + (identifier == null ? "" : identifier) + "|" + (type == null ? "" : type);
    }

    public void setInitMethodCallback(InitMethodCallback initMethodCallback) {
        this.initMethodCallback = initMethodCallback;
    }

    public <T> void register(Class<T> clazz, T impl) {
        register(clazz, null, null, impl);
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
        T service = getWithoutInit(clazz);
        InitMethodCallback callback = initMethodCallback;
        if (service == null && callback != null) {
            callback.doInitMethod(clazz);
            service = getWithoutInit(clazz);
        }
        return service;
    }

    public <T> T get(Class<T> clazz, String identifier, String type) {
        T service = getWithoutInit(clazz, identifier, type);
        InitMethodCallback callback = initMethodCallback;
        if (service == null && callback != null) {
            callback.doInitMethod(clazz, identifier, type);
            service = getWithoutInit(clazz, identifier, type);
        }
        return service;
    }

    public <T> T getWithoutInit(Class<T> clazz) {
        return getWithoutInit(clazz, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getWithoutInit(Class<T> clazz, String identifier, String type) {
        return (T) services.get(key(clazz, identifier, type));
    }
}
