/*
 * Sets the preview container's background color from a plugin command.
 */
package com.taobao.taopai.container.plugin.callback;

import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.taobao.taopai.container.plugin.PluginHandler;

import java.util.Map;

public class ContainerColorPlugin implements PluginHandler {
    private FrameLayout container;

    public ContainerColorPlugin(FrameLayout container) {
        this.container = container;
    }

    @Override
    public void handle(Object object, Callback callback) {
        Map map = (Map) object;
        // The value is a color resource id, resolved against the container's context, not a raw
        // ARGB value. A missing entry fails when it is unboxed.
        int color = (Integer) map.get("container_color");
        container.setBackgroundColor(ContextCompat.getColor(container.getContext(), color));
    }

    /**
     * The name EditorController uses to find this plugin.
     */
    @Override
    public String getPluginName() {
        return "plugin_container_color";
    }
}
