package com.taobao.message.kit.util;

import java.lang.reflect.Constructor;

/**
 * Creates an instance of a class through its no-argument constructor (a private one too); null
 * when the class cannot be instantiated that way.
 */
public class ClassInstanceCreator {

    private static final String TAG = "ClassInstanceCreator";

    public static Object getInstance(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            MessageLog.e(TAG, "cannot create ", clazz.getName(), " ", e);
            return null;
        }
    }
}
