/*
 * Defines the contract that each plugin implements and the shared string vocabulary for commands:
 * plugin names, the ACTION and DATA map keys, and the action values. A plugin receives an untyped
 * payload in handle and reports back through Callback.onResult, while getPluginName supplies the
 * name that commands use to address it.
 */
package com.taobao.taopai.container.plugin;

public interface PluginHandler {
    String MODULE_NAME = "module_name";
    String CLOSECUSTOMMODULE = "closeCustomModule";
    String SHOWCUSTOMMODULE = "showCustomModule";
    String SHOWOVERLAYMODULE = "showOverlayModule";
    String CLOSEPANELMODULE = "closePanelModule";
    String MODULE_BUNDLE = "module_bundle";
    String ACTION="action";
    String DATA="data";
    String COMMIT="commit";
    String ROLLBACK="rollback";
    String BIND_RATIO="bind_ratio";
    String BIND_GRAVITY="bind_gravity";
    String BIND_COLOR="bind_color";
    String BIND_BACKGROUNDCOLOR="bind_backgroundcolor";
    String CONTAINER_COLOR="container_color";
    String EXTRA_MSG_KEY="extra_msg_key";
    String EXTRA_MSG_VALUE="extra_msg_value";
    String EXTRA_MSG_INDEX="extra_msg_index";
    String ACTIVITY_MEARGE="activity_mearge";
    String ACTIVITY_SELECTCOVER="activity_selectcover";
    /**
     * The value is spelled "plugin_curatain", and CurtainPlugin returns that same literal as its
     * name.
     */
    String PLUGIN_CURTAIN = "plugin_curatain";
    String PLUGIN_VIDEO_EDITOR_MODULE = "plugin_video_editor_module";
    String PLUGIN_IMAGE_EDITOR_MODULE = "plugin_image_editor_module";
    String PLUGIN_IMAGE_MERGE = "plugin_image_merge";
    String PLUGIN_VIEWPAGER_LOCK = "plugin_viewpager_lock";
    String PLUGIN_BIND_AREA = "plugin_bindArea";
    String PLUGIN_VIDEO_CALLACTIIVTY = "plugin_video_callactivity";
    String PLUGIN_CONTAINER_COLOR = "plugin_container_color";
    String PLUGIN_IMAGE_EXTRA_MSG = "plugin_image_extra_msg";

    /**
     * Receives a plugin's result, but whether it is called depends on the plugin, and several
     * implementations here never call it.
     */
    interface Callback {
        void onResult(Object result);
    }

    void handle(Object data, Callback callback);

    String getPluginName();
}
