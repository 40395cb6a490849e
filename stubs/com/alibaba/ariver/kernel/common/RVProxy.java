// Stand-in for the mini program kernel's service registry (com.alibaba.ariver.kernel.common.RVProxy): a map from interface to the implementation set for it.
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {
    private static final Map<Class<?>, Object> IMPLS = new ConcurrentHashMap<>();

    /** The implementation set for {@code type}, or null when none is set. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) IMPLS.get(type);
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
