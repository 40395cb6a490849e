// Stand-in for the mini program kernel's extension call point (com.alibaba.ariver.kernel.api.extension.ExtensionPoint):
// as(type).node(scope).create() gives an object of the extension interface that calls the extensions
// registered for it. No extension is registered in this build, so its methods answer the defaults
// (null, false, 0) and do nothing.
package com.alibaba.ariver.kernel.api.extension;

import java.lang.reflect.Proxy;

public class ExtensionPoint<T> {
    private final Class<T> type;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    /** The scope (app or page) the call is for; the same extensions answer for every scope here. */
    public ExtensionPoint<T> node(Object scope) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public T create() {
        if (nullable) {
            return null;
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return "ExtensionPoint(" + type.getName() + ")";
                }
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class || r == short.class || r == byte.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == char.class) return '\0';
            return null;
        });
    }

    private boolean nullable;

    /** create() then gives null when no extension is registered for the type (none is, in this build). */
    public ExtensionPoint<T> nullable() {
        nullable = true;
        return this;
    }
}
