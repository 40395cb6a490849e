/*
 * Process-wide registry that maps a Class key to one object, reached through a lazily created
 * singleton. Callers register an implementation and later look it up by the same class, and get
 * null if nothing was registered.
 */
package com.taobao.stable.probe.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StableProbeContainer {

    protected Map<Class,Object> mObjMap = new ConcurrentHashMap<>(5);

    /**
     * The holder class defers building INSTANCE until the first getInstance call.
     */
    private static class SingletonHolder {
        private static final StableProbeContainer INSTANCE = new StableProbeContainer();
    }
    public static final StableProbeContainer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The lookup matches the exact Class key only, so an object registered under a subclass or an
     * interface is not found here.
     */
    public <T> T get(Class<T> clazz){
        Object module = mObjMap.get(clazz);
        if (module != null) {
            return (T)module;
        }

        return null;
    }

    /** Stores the object that get hands out for the class; a later call replaces it. */
    public <T> void register(Class<T> clazz, T obj) {
        mObjMap.put(clazz, obj);
    }

}
