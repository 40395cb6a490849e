// Stand-in for the flexbox layout engine's event-handler registry (com.taobao.tao.flexbox.layoutmanager.event.EventHandlerRegistry;
// the engine core is not in the tree): the handler objects kept per root resolver, and a handler's method for an
// event found by its EventHandler annotation.
package com.taobao.tao.flexbox.layoutmanager.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class EventHandlerRegistry {
    private static final Map<Object, ArrayList<Object>> sHandlers = new WeakHashMap<>();

    public static synchronized ArrayList<Object> getHandlers(Object root) {
        ArrayList<Object> handlers = sHandlers.get(root);
        if (handlers == null) {
            handlers = new ArrayList<>();
            sHandlers.put(root, handlers);
        }
        return handlers;
    }

    public static Method findHandler(Class<?> clazz, String event) {
        for (Method method : clazz.getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && annotation.event().equals(event)) {
                return method;
            }
        }
        return null;
    }
}
