package com.taobao.umipublish.extension;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The publish kit's extension services, one implementation per interface. No provider of an
 * extension is in the tree, so none is held and every lookup answers null (callers skip then).
 */
public class UmiExtensionManager {
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    /** Loads the extensions a page may use; none is provided in the tree, so none is added. */
    public static void init(Context context) {
    }

    /** Forgets the page's extensions. */
    public static void clear() {
        sServices.clear();
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = clazz == null ? null : sServices.get(clazz);
        return clazz != null && clazz.isInstance(service) ? clazz.cast(service) : null;
    }
}
