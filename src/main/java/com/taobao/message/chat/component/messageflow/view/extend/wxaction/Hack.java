/*
 * Finds a class by name, then one of its public methods by name and parameter types, and calls
 * that method. The steps chain: into gives a HackedClass, method gives a HackedMethod, and invoke
 * runs it. A missing class or method surfaces as the single checked HackAssertionException. A
 * failed call surfaces only as a null result.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection over the action objects: a class by name, one of its methods by name and parameter
 * types, and a call of it.
 */
public class Hack {

    public static HackedClass into(String className) throws HackDeclaration.HackAssertionException {
        try {
            // Class.forName loads the class through the caller's class loader and initializes it,
            // so the class's static initializers run here.
            return new HackedClass(Class.forName(className));
        } catch (ClassNotFoundException e) {
            // Wrapping the lookup failures lets callers catch one exception type for a missing
            // class or a missing method.
            throw new HackDeclaration.HackAssertionException(e);
        }
    }

    public static class HackDeclaration {
        public static class HackAssertionException extends Exception {
            public HackAssertionException(Throwable cause) {
                super(cause);
            }
        }
    }

    public static class HackedClass {
        private final Class<?> mClass;

        HackedClass(Class<?> clazz) {
            mClass = clazz;
        }

        public HackedMethod method(String name, Class<?>... parameterTypes) throws HackDeclaration.HackAssertionException {
            try {
                // getMethod finds public methods only, inherited ones included. The parameter
                // types must match the declaration exactly.
                Method method = mClass.getMethod(name, parameterTypes);
                // Turning off access checks lets a public method declared in a non-public class
                // still be invoked.
                method.setAccessible(true);
                return new HackedMethod(method);
            } catch (NoSuchMethodException e) {
                throw new HackDeclaration.HackAssertionException(e);
            }
        }
    }

    public static class HackedMethod {
        private final Method mMethod;

        HackedMethod(Method method) {
            mMethod = method;
        }

        public Method getMethod() {
            return mMethod;
        }

        /** Calls the method; a call that throws answers null. */
        public Object invoke(Object receiver, Object... args) {
            try {
                // For a static method the receiver may be null. args must match the parameter
                // types of the lookup.
                return mMethod.invoke(receiver, args);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // A void method also returns null, so a null result alone does not tell a failed
                // call from a successful one.
                return null;
            }
        }
    }
}
