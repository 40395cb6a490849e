package com.taobao.taopai.container.plugin;

/**
 * A named action a customizer hands to the record and edit containers; excute runs it on the given
 * data and reports through the callback.
 */
public interface IPlugin extends PluginHandler {
    String getName();

    void excute(Object obj, PluginCallback callback);

    /** The editor's plugin list finds a plugin by this name. */
    @Override
    default String getPluginName() {
        return getName();
    }

    @Override
    default void handle(Object data, Callback callback) {
        excute(data, callback::onResult);
    }

    interface PluginCallback {
        void callback(Object obj);
    }
}
