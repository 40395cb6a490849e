/*
 * Fills the given FrameLayout with a color resource passed under "container_color", resolving it
 * through ContextCompat against the layout's own context.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

/**
 * 填充子模块容器颜色Plugin
 */
public class VEContainerColorPlugin implements IPlugin {

    private FrameLayout mLayout;

    public VEContainerColorPlugin(FrameLayout layout) {
        mLayout = layout;
    }

    @Override
    public void excute(Object obj, PluginCallback callback) {
        Map<String, Object> m = (Map<String, Object>) obj;
        // The value must be a non-null Integer resource id, since a missing key fails on unboxing.
        // An id that names no color makes getColor throw.
        int containerColorRes = (int) m.get("container_color");

        mLayout.setBackgroundColor(
            ContextCompat.getColor(mLayout.getContext(), containerColorRes));
    }

    @Override
    public String getName() {
        return "plugin_container_color";
    }
}
