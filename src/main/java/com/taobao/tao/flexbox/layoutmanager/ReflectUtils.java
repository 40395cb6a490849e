package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Reflection helpers for resolver classes.
 */
public class ReflectUtils {

    /** The class's constructor that takes a Context, made accessible; null when it has none. */
    public static Constructor<?> getConstructor(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
