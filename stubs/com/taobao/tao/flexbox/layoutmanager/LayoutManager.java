// Stand-in for the flexbox layout engine's entry point (com.taobao.tao.flexbox.layoutmanager.LayoutManager; the
// engine that turns a JSON layout tree into resolvers and views is not in the tree): plain. It keeps the view
// resolver classes registered by element name, but builds no layout: b(ast) answers null, the engine's answer
// for a tree it can't lay out, so a page that asks for one renders nothing. context is the app the engine runs
// in (null until an engine page sets it).
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LayoutManager {
    public static Context context;

    private static final Map<String, Class<?>> sViewResolvers = new ConcurrentHashMap<>();

    private LayoutManager() {
    }

    /** Registers the resolver class that lays out the template elements named name. */
    public static void registerViewResolver(String name, Class<?> resolverClass) {
        sViewResolvers.put(name, resolverClass);
    }

    /** The layout of a JSON layout tree; none here (no engine to lay it out). */
    public static LayoutManager b(String ast) {
        return null;
    }

    /** Adds an object whose annotated methods take the layout's events. */
    public void a(Object eventTarget) {
    }

    /** Removes an event target added with a(Object). */
    public void c(Object eventTarget) {
    }

    /** Adds an object whose annotated static methods the layout's data bindings call as filters. */
    public void d(Object filters) {
    }

    /** The root resolver of the layout, made for context and bound to data. */
    public ViewResolver a(Context context, Object data) {
        return null;
    }
}
