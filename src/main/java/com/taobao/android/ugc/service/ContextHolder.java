package com.taobao.android.ugc.service;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The pages that opened a publish view, by the key they are known under, so that a handler can
 * start its activity from the page rather than from the service. Held weakly, so a page that is
 * gone gives null.
 */
public class ContextHolder {
    private static final Map<String, WeakReference<Context>> CONTEXTS = new ConcurrentHashMap<>();

    /** Keeps the page context under key, the tag it passes when it asks for a publish view. */
    public static void put(String key, Context context) {
        CONTEXTS.put(key, new WeakReference<>(context));
    }

    /** The context kept under key; null when none is kept or it is gone. */
    public static Context getContext(String key) {
        if (key == null) {
            return null;
        }
        WeakReference<Context> ref = CONTEXTS.get(key);
        return ref == null ? null : ref.get();
    }
}
