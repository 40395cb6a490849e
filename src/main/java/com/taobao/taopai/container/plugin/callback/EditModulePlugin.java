/*
 * Maps plugin commands onto EditModuleHub module operations chosen by an action string.
 */
package com.taobao.taopai.container.plugin.callback;

import android.os.Bundle;

import com.taobao.taopai.container.edit.module.EditModuleHub;
import com.taobao.taopai.container.plugin.PluginHandler;

import java.util.Map;

public class EditModulePlugin implements PluginHandler {
    private EditModuleHub moduleHub;

    public EditModulePlugin(EditModuleHub editModuleManager) {
        this.moduleHub = editModuleManager;
    }

    @Override
    public void handle(Object object, Callback callback) {
        // args must be a Map with a non-null "action". "module_name" and "module_bundle" are
        // passed through as given, and the bundle is used only when showing a module.
        Map map = (Map) object;
        String action = (String) map.get("action");
        String moduleName = (String) map.get("module_name");
        Bundle bundle = (Bundle) map.get("module_bundle");

        // Unknown actions are ignored. "rollback" unloads the named module and "commit" releases
        // it. The plugin callback is never invoked.
        if (action.equals("showCustomModule")) {
            moduleHub.showModule(moduleName,bundle);
        } else if (action.equals("closeCustomModule")) {
            moduleHub.hideModule(moduleName);
        } else if(action.equals("rollback")){
            moduleHub.unloadModule(moduleName);
        }else if(action.equals("commit")){
            moduleHub.releaseModule(moduleName);
        }
    }

    /**
     * The name EditorController uses to find this plugin.
     */
    @Override
    public String getPluginName() {
        return "plugin_video_editor_module";
    }
}
