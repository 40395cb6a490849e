// Stand-in for the mini program kernel's extension call point (com.alibaba.ariver.kernel.api.extension.ExtensionPoint):
// as(type).node(scope).create() gives an object of the extension interface that calls the extensions
// registered for it (through the kernel's ExtensionManager): every one is called, the first one's
// answer is returned. With none registered, its methods answer the defaults (null, false, 0) and do
// nothing.
package com.alibaba.ariver.kernel.api.extension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionPoint<T> {
    private static final Map<Class<?>, List<Extension>> REGISTERED = new ConcurrentHashMap<>();

    private final Class<T> type;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    /**
     * Registers extension at point (for every scope); it replaces an extension of the same class
     * registered there before, and is told it is set up.
     */
    static void register(Class<?> point, Extension extension) {
        List<Extension> list = REGISTERED.computeIfAbsent(point, k -> new CopyOnWriteArrayList<>());
        for (Extension e : list) {
            if (e.getClass() == extension.getClass()) {
                list.remove(e);
            }
        }
        list.add(extension);
        extension.onInitialized();
    }

    /** The scope (app or page) the call is for; the same extensions answer for every scope here. */
    public ExtensionPoint<T> node(Object scope) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public T create() {
        final List<Extension> extensions = REGISTERED.get(type);
        if (nullable && (extensions == null || extensions.isEmpty())) {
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
            if (extensions != null && !extensions.isEmpty()) {
                Object first = null;
                for (int i = 0; i < extensions.size(); i++) {
                    try {
                        Object result = method.invoke(extensions.get(i), args);
                        if (i == 0) {
                            first = result;
                        }
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                return first;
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

    /** create() then gives null when no extension is registered for the type. */
    public ExtensionPoint<T> nullable() {
        nullable = true;
        return this;
    }
}
