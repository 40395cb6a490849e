/*
 * Resolves a service interface to a lazily created instance. getService returns a cached instance
 * if there is one; otherwise it instantiates the class registered for that interface through its
 * no-argument constructor and caches the result. Both maps are static and unsynchronized, and
 * every caller shares them.
 */
package com.taobao.windmill;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashMap;

public class ServiceManager {

    static HashMap<Class<?>, Class<?>> serviceImpls = new HashMap<>();
    static HashMap<Class<?>, Object> serviceInstances = new HashMap<>();

    @Nullable
    public static <T> T getService(Class<T> service) {
        if (service == null) {
            return null;
        }
        // A cached instance is returned at once, and the registration map is not read.
        Object instance = serviceInstances.get(service);
        if (instance != null) {
            return (T) instance;
        }
        Class implClass = serviceImpls.get(service);
        if (implClass == null) {
            implClass = serviceImpls.get(service);
            if (implClass == null) {
                // An interface with no registered class logs an error and yields null.
                Log.e("ServiceManager", service + " service not registered.");
                return null;
            }
        }
        // If instantiation fails, the error is logged and null is returned with nothing cached, so
        // the next call tries again.
        try {
            instance = implClass.newInstance();
            serviceInstances.put(service, instance);
            return (T) instance;
        } catch (InstantiationException e) {
            Log.e("ServiceManager", "getService failed.", e);
            return null;
        } catch (IllegalAccessException e) {
            Log.e("ServiceManager", "getService failed.", e);
            return null;
        }
    }
}
