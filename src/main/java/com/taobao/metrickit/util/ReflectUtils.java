/*
 * Calls a method declared directly on the given class, including a private one, on the receiver
 * with the given arguments. Inherited methods are not found because getDeclaredMethod is used.
 * Every failure, including an exception thrown by the target, is printed and rethrown wrapped in a
 * RuntimeException.
 */
package com.taobao.metrickit.util;

import android.support.annotation.NonNull;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeDeclaredMethod(@NonNull Class<?> clazz, @NonNull String methodName, @NonNull Object receiver, @NonNull Class<?>[] parameterTypes, @NonNull Object[] parameters) throws RuntimeException {
        try {
            // Class.getDeclaredMethod is itself looked up and invoked reflectively
            Object m = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class)
                    .invoke(clazz, methodName, parameterTypes);
            Method method = (Method) m;
            // Lifts the access check so private or otherwise inaccessible methods can be invoked.
            method.setAccessible(true);
            return method.invoke(receiver, parameters);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
