package com.taobao.tao.flexbox.layoutmanager.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective lookups of members the public API hides: a method declared on a class or its
 * supers, and a field's value on an object.
 */
public class MethodLookup {

    /** The method name(no parameters) declared on clazz or a super class, made accessible; null when none. */
    public static Method findMethod(String name, Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // look in the super class
            }
        }
        return null;
    }

    /** The value of the field name on target, declared on its class or a super class. */
    public static Object getField(String name, Object target) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** As getField, null when the field can't be read. */
    public static Object getFieldValue(String name, Object target) {
        try {
            return getField(name, target);
        } catch (Exception e) {
            return null;
        }
    }
}
