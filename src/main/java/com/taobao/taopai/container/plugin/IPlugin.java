package com.taobao.taopai.container.plugin;

/**
 * A named action a customizer hands to the record and edit containers; excute runs it on the given
 * data and reports through the callback.
 */
public interface IPlugin {
    String getName();

    void excute(Object obj, PluginCallback callback);

    interface PluginCallback {
        void callback(Object obj);
    }
}
