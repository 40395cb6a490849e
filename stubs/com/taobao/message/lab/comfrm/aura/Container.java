// Stand-in for the aura page container (com.taobao.message.lab.comfrm.aura): the engine that loads a
// page config by name and version, runs its sources and transformers and renders it into a view.
// No page config (nor the engine that fetches them) is in the tree, so start finds none: the page
// renders nothing, the posted actions reach no page, and the plugins hear no event.
package com.taobao.message.lab.comfrm.aura;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Container {
    private static final String TAG = "AuraContainer";

    private final String name;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private boolean disposed;

    public Container(Activity activity, String name, String version, String identifier, Map<String, ?> props) {
        this.name = name;
    }

    public <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public void start(ViewGroup parent) {
        MessageLog.e(TAG, "no page config: " + name);
    }

    public void postAction(Action action) {
        if (disposed) {
            return;
        }
        MessageLog.e(TAG, name + " has no page for " + action.getName());
    }

    public void dispose() {
        disposed = true;
        services.clear();
        plugins.clear();
    }
}
