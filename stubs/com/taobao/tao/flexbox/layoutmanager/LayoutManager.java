// Stand-in for the flexbox layout engine's template manager (com.taobao.tao.flexbox.layoutmanager.LayoutManager: it
// parses a page template and builds its resolver tree; the engine core, its template format and its CSS rules are not
// in the tree): plain. No template is parsed, so fromTemplate and loadTemplate answer null (the callers' failure path)
// and load hears nothing; listeners and resolvers register and unregister, and no engine event reaches them.
// Under the short names ugc.mini calls: b(ast) answers null too (no layout); view resolver classes register by
// element name; context is the app the engine runs in (null until an engine page sets it).
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayoutManager {
    public static Context context;

    private static final Map<String, Class<?>> sViewResolvers = new ConcurrentHashMap<>();

    public enum ActivityStatus {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    public interface LayoutListener {
        /** The template's root resolver once it is built. */
        default void onLoaded(ViewResolver resolver) {
        }
    }

    private static final List<LayoutListener> sListeners = new CopyOnWriteArrayList<>();
    private static final List<BaseViewResolver> sStateListeners = new CopyOnWriteArrayList<>();
    private static final List<BaseViewResolver> sResolvers = new CopyOnWriteArrayList<>();

    public static void register(LayoutListener listener) {
        sListeners.add(listener);
    }

    public static void unregister(LayoutListener listener) {
        sListeners.remove(listener);
    }

    public static boolean isRegistered(LayoutListener listener) {
        return sListeners.contains(listener);
    }

    public static void addActivityStateListener(BaseViewResolver resolver) {
        sStateListeners.add(resolver);
    }

    public static void removeActivityStateListener(BaseViewResolver resolver) {
        sStateListeners.remove(resolver);
    }

    public static void registerActivityStateListener(BaseViewResolver resolver) {
        addActivityStateListener(resolver);
    }

    public static void unregisterActivityStateListener(BaseViewResolver resolver) {
        removeActivityStateListener(resolver);
    }

    public static void registerResolver(BaseViewResolver resolver) {
        sResolvers.add(resolver);
    }

    public static void unregisterResolver(BaseViewResolver resolver) {
        sResolvers.remove(resolver);
    }

    /** Lays every page out again; no page is built by the plain engine. */
    public static void refreshAll() {
    }

    /** Hands an event no handler took to the engine's page scripts; none run here. */
    public static void dispatchEvent(BaseViewResolver source, String event, Object... params) {
    }

    /** The manager of a named sub-template: none, no template store stands here. */
    public static LayoutManager loadTemplate(String name) {
        return null;
    }

    /** A manager for the template text stream from url: none, as no template is parsed here. */
    public static LayoutManager fromTemplate(Context context, String stream, String url) {
        return null;
    }

    public String getTemplateName() {
        return null;
    }

    public LayoutManager findTemplate(String name) {
        return null;
    }

    public HashMap<String, Object> getStyleByClass(String className) {
        return null;
    }

    public void attach(Object eventHandler) {
    }

    public void addInterceptor(Object interceptor) {
    }

    public BaseViewResolver createView(Context context, JSONObject data, int height) {
        return null;
    }

    /** The sub-template of this page named name: none, no template is parsed here. */
    public LayoutManager getTemplate(String name) {
        return null;
    }

    public List getInterceptors() {
        return null;
    }

    /** The template's root node description: none here. */
    public JSONObject getRoot() {
        return null;
    }

    public JSONObject getDefaultValue() {
        return null;
    }

    public BaseViewResolver createViewResolver(Context context, JSONObject node, boolean isRecycle, boolean isRoot, JSONObject options) {
        return null;
    }

    public void load(Context context, JSONObject data, int height, JSONObject pageInfo, LayoutListener listener) {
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
