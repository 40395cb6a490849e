/*
 * Caches one EventHandler2 per key and creates handlers through HandlerFactory. Each handler gets
 * the shared context and resolver plus the attribute resolver given on that call. Each newly
 * created handler receives the registry's current extra, so setExtra must come before creation;
 * cached handlers keep the extra they got.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.factory.HandlerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EventHandlerRegistry {
    private Map<String, EventHandler2> handlers = new HashMap<>();
    private Context context;
    private ViewResolver resolver;
    private Object extra;

    public EventHandlerRegistry(Context context, ViewResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public EventHandler2 getHandler(String key, Class<? extends EventHandler2> clazz, ViewResolver attrResolver) {
        return getHandler(key, clazz, attrResolver, true);
    }

    /**
     * An empty key returns null. With isFromCache true, a cached handler is returned as is,
     * keeping the attribute resolver it was built with. Otherwise a new handler replaces the old
     * one under the key, and the old one leaves getAllHandlers. A null factory result is returned
     * but not cached.
     */
    public EventHandler2 getHandler(String key, Class<? extends EventHandler2> clazz, ViewResolver attrResolver, boolean isFromCache) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        EventHandler2 handler = handlers.get(key);
        if (handler != null && isFromCache) {
            return handler;
        } else {
            handler = HandlerFactory.create(clazz, context, resolver, attrResolver);
            if (handler != null) {
                handlers.put(key, handler);
                handler.setExtra(extra);
            }
            return handler;
        }
    }

    public Collection<EventHandler2> getAllHandlers() {
        // Live view backed by the map, so later additions or replacements show through it.
        return handlers.values();
    }

}
