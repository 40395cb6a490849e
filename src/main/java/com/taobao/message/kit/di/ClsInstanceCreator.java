/*
 * Creates an object from a fully qualified class name by reflection, calling its no-argument
 * constructor even when it is private. Any failure, such as an unknown class, a missing
 * constructor or one that throws, yields null rather than an exception.
 */
package com.taobao.message.kit.di;

import java.lang.reflect.Constructor;

public class ClsInstanceCreator {
    protected static <T> T createInstance(String className) {
        return (T) getInstance(className);
    }

    private static Object getInstance(String className) {
        Object clsInstance = null;
        try {
            // A null class from getclass makes the next line throw, and the catch below turns that
            // into a null result.
            Class cls = getclass(className);
            Constructor constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            clsInstance = constructor.newInstance();
        } catch (Exception e) {

        }
        return clsInstance;

    }

    private static Class getclass(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {

        }
        return cls;
    }
}
