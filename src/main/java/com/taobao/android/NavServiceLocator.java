/*
 * Finds the navigation service implementation by reflection and keeps it in a static field.
 * getNavService calls getOrCreate, which returns the cached instance or builds one through
 * instantiate. It stores the result only when it is non-null, so a failed load is retried on the
 * next call.
 */
package com.taobao.android;

import java.lang.reflect.Method;

public class NavServiceLocator {

    private static AliNavServiceInterface instance = null;

    /**
     * Loads the implementation named after the interface ("...Interface" becomes "...Imp"),
     * preferring its static getInstance() and falling back to the no-arg constructor.
     */
    private static <T> T instantiate(Class<T> target) {
        T instance = null;
        String className = target.getName();
        final String imp = "Interface";
        if (className.endsWith(imp)) {
            // Every "Interface" in the qualified name is replaced, so
            // com.taobao.android.AliNavServiceInterface loads com.taobao.android.AliNavServiceImp.
            className = className.replace(imp, "Imp");
        } else {
            className += "Imp";
        }
        Class<?> clazz = null;
        try {
            clazz = (Class<T>)Class.forName(className);
        } catch (Exception e) {
            e.printStackTrace();
            return instance;
        }
        try {
            Method method = clazz.getDeclaredMethod("getInstance");
            if (method != null) {
                instance = (T)method.invoke(null);
            }
        } catch (Exception e) {
            // When getInstance is absent or throws, the class's no-arg constructor is tried
            // instead.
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
     * Returns the cached navigation service, creating it on first use.
     */
    public static <T> T getOrCreate(Class<T> target) {
        T object = (T)instance;
        if (object != null) {
            return object;
        }
        object = instantiate(target);
        if (object != null) {
            instance = (AliNavServiceInterface)object;
        }
        return object;
    }

    public static AliNavServiceInterface getNavService() {
        Object item = getOrCreate(AliNavServiceInterface.class);
        // A null from a failed lookup fails this check, so the caller gets null.
        if (item instanceof AliNavServiceInterface) {
            return (AliNavServiceInterface)item;
        }
        return null;
    }
}
