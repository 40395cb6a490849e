// Stand-in for the mini program kernel's service registry (com.alibaba.ariver.kernel.common.RVProxy): a map from interface to the implementation set for it.
package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> IMPLS = new ConcurrentHashMap<>();

    /**
     * The implementation set for {@code type}; for an interface nobody set, the class its
     * {@link DefaultImpl} names, created once; null when there is neither.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object impl = IMPLS.get(type);
        DefaultImpl defaultImpl = type.getAnnotation(DefaultImpl.class);
        if (impl == null && defaultImpl != null) {
            try {
                IMPLS.putIfAbsent(type, Class.forName(defaultImpl.value()).getDeclaredConstructor().newInstance());
                impl = IMPLS.get(type);
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        }
        return (T) impl;
    }

    public static <T> void set(Class<T> type, T impl) {
        if (impl == null) {
            IMPLS.remove(type);
        } else {
            IMPLS.put(type, impl);
        }
    }

    /** Prints what the kernel's set-up did; the host may install one (none is, in this build). */
    public interface Printer {
    }

    public static Printer getPrinter() {
        return null;
    }
}
