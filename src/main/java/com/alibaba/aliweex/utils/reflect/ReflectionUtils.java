/*
 * Looks up a field by name in a class, its superclasses and then every interface they implement,
 * making the field accessible, and reads its value. findField walks the declared fields up the
 * superclass chain first. Only if that fails does it try public interface fields, gathered by
 * getAllInterfaces and collectInterfaces. getFieldValue combines the lookup with readField and
 * reads static fields only.
 */
package com.alibaba.aliweex.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ReflectionUtils {
    /**
     * Interfaces come back in the order they were first met, without duplicates, because the
     * LinkedHashSet keeps insertion order.
     */
    private static List<Class<?>> getAllInterfaces(Class<?> clazz) {
        if(clazz == null) {
            return null;
        }
        LinkedHashSet<Class<?>> interfaces = new LinkedHashSet<>();
        collectInterfaces(clazz, interfaces);
        return new ArrayList<>(interfaces);
    }

    /**
     * Each interface of the class and of every superclass is added. The method recurses into an
     * interface only when add reports it as new, so an interface reachable by several paths is
     * expanded once.
     */
    private static void collectInterfaces(Class<?> clazz, HashSet<Class<?>> results) {
        while (clazz != null) {
            Class<?>[] interfaces = clazz.getInterfaces();
            for (Class<?> i : interfaces) {
                if (results.add(i)) {
                    collectInterfaces(i, results);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    public static Field findField(Class<?> clazz, String fieldName) {
        Field field;
        Class<?> searchType = clazz;
        while (searchType != null) {
            try {
                field = searchType.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                searchType = searchType.getSuperclass();
            }
        }

        // Reached only when no class in the chain declares the field. Interface fields are
        // implicitly public, which is why getField is enough here.
        for (Class<?> i : getAllInterfaces(clazz)) {
            try {
                field = i.getField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        return null;
    }

    public static Object getFieldValue(Class<?> clazz, String name) {
        Field field = findField(clazz, name);
        // Passing null as the target reads a static field only; a missing or instance field
        // yields null.
        if (field == null || !Modifier.isStatic(field.getModifiers())) {
            return null;
        }
        return readField(null, field);
    }

    /**
     * Access and argument errors are printed and swallowed, so a null result can mean either a
     * null field value or a failed read.
     */
    public static Object readField(Object object, Field field) {
        Object value = null;
        try {
            value = field.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return value;
    }

}
