// Stand-in for the web container's JS-bridge plugin registry (android.taobao.windvane.jsbridge.WVPluginManager):
// plugins registered by name, for every web view or for one web view; call() makes the named plugin
// for a web view and runs its execute with the action. An unknown plugin or action is answered as an error.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<?>> GLOBAL = new ConcurrentHashMap<>();
    private static final Map<IWVWebView, Map<String, Class<?>>> LOCAL = new WeakHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass, boolean global) {
        if (name != null && pluginClass != null) {
            GLOBAL.put(name, pluginClass);
        }
    }

    public static void registerLocalPlugin(IWVWebView webView, String name, Class<?> pluginClass) {
        if (webView == null || name == null || pluginClass == null) {
            return;
        }
        synchronized (LOCAL) {
            Map<String, Class<?>> plugins = LOCAL.get(webView);
            if (plugins == null) {
                plugins = new ConcurrentHashMap<>();
                LOCAL.put(webView, plugins);
            }
            plugins.put(name, pluginClass);
        }
    }

    /** The plugin registered as name for the web view (its own before the global ones), made and initialized; null if none. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<?> pluginClass = null;
        synchronized (LOCAL) {
            Map<String, Class<?>> plugins = webView == null ? null : LOCAL.get(webView);
            if (plugins != null) {
                pluginClass = plugins.get(name);
            }
        }
        if (pluginClass == null && name != null) {
            pluginClass = GLOBAL.get(name);
        }
        if (pluginClass == null || !WVApiPlugin.class.isAssignableFrom(pluginClass)) {
            return null;
        }
        try {
            WVApiPlugin plugin = (WVApiPlugin) pluginClass.getDeclaredConstructor().newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Runs name.action(params) for the web view; answers false (and an error to the callback) when no plugin takes it. */
    public static boolean call(Context context, IWVWebView webView, String name, String action, String params,
                               WVCallBackContext callback) {
        WVApiPlugin plugin = createPlugin(name, context, webView);
        boolean taken = plugin != null && plugin.execute(action, params, callback);
        if (!taken && callback != null) {
            WVResult result = new WVResult("HY_NO_HANDLER");
            callback.error(result);
        }
        return taken;
    }

    /** Registers the plugin for every web view (as registerPlugin(name, pluginClass, true)). */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        registerPlugin(name, pluginClass, true);
    }
}
