/*
 * Calls a declared method by name on a receiver through reflection, turning any failure into a
 * RuntimeException.
 */
package com.taobao.metrickit.utils;

import android.support.annotation.NonNull;

import java.lang.reflect.Method;

public class HiddenApiUtils {

    public static Object invokeMethod(@NonNull Class<?> targetClass, @NonNull String methodName,
                                      @NonNull Object receiver, @NonNull Class<?>[] argumentTypes,
                                      @NonNull Object[] args) throws RuntimeException {
        try {
            // getDeclaredMethod is itself fetched by reflection and invoked on targetClass, so the
            // method lookup also runs as a reflective call.
            Method getMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Method targetMethod = (Method) getMethod.invoke(targetClass, methodName, argumentTypes);
            // setAccessible lets private declared methods be invoked.
            targetMethod.setAccessible(true);
            return targetMethod.invoke(receiver, args);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new RuntimeException(t);
        }
    }
}
