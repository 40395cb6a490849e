/*
 * Keeps the last non-null area object handed to it, so a null payload acts as a query and handle
 * always reports the currently stored area, which may still be null.
 */
package com.taobao.taopai.container.plugin2;

import com.taobao.taopai.container.plugin.PluginHandler;

public class  BindAreaPlugin implements PluginHandler {
    Object area;

    public void handle(Object data, Callback callback) {
        if (data != null) {
            this.area = data;
        }
        callback.onResult(area);
    }

    public String getPluginName() {
        return PluginHandler.PLUGIN_BIND_AREA;
    }
}
