/*
 * Lazily creates and caches one instance per service type. getService first checks the instance
 * cache. On a miss it looks up the implementation class registered for the requested type,
 * instantiates it through its no-argument constructor and caches the result, so later calls return
 * the same object.
 */
package com.taobao.windmill;

import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashMap;

public class WMLServiceManager {

    static HashMap<Class<?>, Class<?>> serviceClzMap = new HashMap<>();
    static HashMap<Class<?>, Object> serviceMap = new HashMap<>();

    @Nullable
    public static <T> T getService(Class<T> clazz) {

        if (clazz == null) {
            return null;
        }

        Object ret = serviceMap.get(clazz);
        if (ret != null) {
            return (T) ret;
        }
        try {
            Class<?> targetClz = serviceClzMap.get(clazz);
            if (targetClz == null) {
                targetClz = serviceClzMap.get(clazz);
                if (targetClz == null) {
                    Log.e("ServiceManager", clazz + " service not registered.");
                    return null;
                }
            }
            // Instantiation failures are logged and end in null, and nothing is cached, so the
            // next call tries again.
            ret = targetClz.newInstance();
            serviceMap.put(clazz, ret);
            return (T) ret;
        } catch (InstantiationException e) {
            Log.e("ServiceManager", "getService failed.", e);
        } catch (IllegalAccessException e) {
            Log.e("ServiceManager", "getService failed.", e);
        }

        return null;
    }

}
