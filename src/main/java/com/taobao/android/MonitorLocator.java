/*
 * Lazily finds the monitor implementation by reflection. getMonitor asks getOrCreate, which
 * returns the static cached instance if there is one. Otherwise it derives an implementation class
 * name, loads it through instantiate and caches any non-null result. A failed lookup is not
 * cached, so later calls retry the load.
 */
package com.taobao.android;

import java.lang.reflect.Method;

public class MonitorLocator {

    private static AliMonitorInterface instance = null;

    /**
     * Loads the implementation named after the interface ("...Interface" becomes "...Imp"),
     * preferring its static getInstance() and falling back to the no-arg constructor.
     */
    private static <T> T instantiate(Class<T> target) {
        T instance = null;
        String className = target.getName();
        final String imp = "Interface";
        // replace swaps every occurrence of "Interface" in the fully qualified name, so
        // com.taobao.android.AliMonitorInterface becomes com.taobao.android.AliMonitorImp; other
        // names just get "Imp" appended.
        if (className.endsWith(imp)) {
            className = className.replace(imp, "Imp");
        } else {
            className += "Imp";
        }
        Class<?> clazz = null;
        try {
            clazz = (Class<T>)Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            // When the class is not found this returns null, and getMonitor passes that null on to
            // its caller.
            return instance;
        }
        try {
            Method method = clazz.getDeclaredMethod("getInstance");
            if (method != null) {
                instance = (T)method.invoke(null);
            }
        } catch (Exception e) {
            // A missing or failing getInstance falls back to the class's no-arg constructor.
            e.printStackTrace();
            try {
                instance = (T)clazz.newInstance();
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Returns the cached monitor, creating it on first use.
     */
    public static <T> T getOrCreate(Class<T> target) {
        T object = (T)instance;
        if (object != null) {
            return object;
        }
        object = instantiate(target);
        if (object != null) {
            instance = (AliMonitorInterface)object;
        }
        return object;
    }

    public static AliMonitorInterface getMonitor() {
        Object item = MonitorLocator.getOrCreate(AliMonitorInterface.class);
        AliMonitorInterface monitorInterface = null;
        if (item instanceof AliMonitorInterface) {
            monitorInterface = (AliMonitorInterface)item;
        }
        return monitorInterface;
    }
}
