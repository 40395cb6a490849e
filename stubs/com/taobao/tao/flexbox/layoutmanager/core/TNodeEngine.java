// Stand-in for the TNode engine core (com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine; the engine, its
// templates, node tree and JS runtime are not in the tree): plain, a page engine with no rendered root, whose
// messages reach no node (sendMessage answers false: not delivered). It is the page's engine context: an engine
// made for a page sets the context (the page's activity) the engine runs in. Global modules registered by name
// are what a page's "name.action" call reaches: the module class's public static action method, given the
// action context.
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TNodeEngine extends AppContext2 {
    private static final Map<String, Class<?>> sGlobalModules = new ConcurrentHashMap<>();
    /** Readies the engine for the app; the plain engine has nothing to load. */
    public static void initialize(Context context) {
    }

    /** Registers a module all pages reach under name. */
    public static void registerGlobalModule(String name, Class<?> module) {
        sGlobalModules.put(name, module);
    }

    /**
     * A page's call of action on the module registered under name: false when no module or no such action
     * stands there.
     */
    public static boolean callGlobalModule(String name, String action, TNodeActionService.TNodeModuleActionContext context) {
        Class<?> module = sGlobalModules.get(name);
        if (module == null) {
            return false;
        }
        try {
            Method method = module.getMethod(action, TNodeActionService.TNodeModuleActionContext.class);
            method.invoke(null, context);
            return true;
        } catch (NoSuchMethodException | IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    public TNodeEngine() {
        this(null);
    }

    public TNodeEngine(Context context) {
        if (context != null) {
            setContext(context);
        }
    }

    /** The page's root node; none, as no template is rendered here. */
    public TNode getRoot() {
        return null;
    }

    /** Sends a message to a node of the page; without a rendered node it is not delivered. */
    public boolean sendMessage(int type, Object node, String message, Object target, Object args, Object callback) {
        return false;
    }

    /** Binds the engine to the page's host (fragment or activity); the plain engine has nothing to bind. */
    public void bind(Object host) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }
}
