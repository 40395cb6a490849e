/*
 * Calls methods by name through reflection, bypassing access checks. Both helpers return the
 * invoked method's result, or null after printing the stack trace of any exception.
 */
package com.alibaba.ariver.tools.utils;

import java.lang.reflect.Method;

public class RVToolsReflectUtils {
    public static Object invokeStaticMethod(Class<?> targetClass, String methodName, Class<?>[] argTypes, Object[] args){
        try
        {
            // getDeclaredMethod finds only methods declared on this class itself, not inherited
            // ones.
            Method method = targetClass.getDeclaredMethod(methodName, argTypes);
            method.setAccessible(true);
            // A null result is ambiguous: it comes from a failure, a void method, or a method that
            // returned null.
            return method.invoke(null, args);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static Object invokeMethod(Object object, String methodName, Class<?>[] argTypes, Object[] args){
        try
        {
            Method method;
            if(argTypes != null){
                // The lookup uses the object's runtime class, so a method declared only in a
                // superclass is not found.
                method = object.getClass().getDeclaredMethod(methodName, argTypes);
            }else{
                // A null argTypes means the method takes no parameters; args should then be null
                // or empty.
                method = object.getClass().getDeclaredMethod(methodName);
            }

            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
