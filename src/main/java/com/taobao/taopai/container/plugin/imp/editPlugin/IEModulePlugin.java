/*
 * Turns a data map into a module command: it reads action, module_name and module_bundle, calls
 * the matching show or close method on the module manager, then hands the same object back through
 * the plugin callback.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.os.Bundle;

import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

public class IEModulePlugin implements IPlugin {

    private EditorImageModuleManager mModuleManager;

    public IEModulePlugin(EditorImageModuleManager moduleManager) {
        mModuleManager = moduleManager;
    }

    @Override
    public String getName() {
        return "plugin_image_editor_module";
    }

    @Override
    public void excute(Object object, PluginCallback pluginCallback) {
        Map<String, Object> data = (Map<String, Object>) object;
        String action = (String) data.get("action");
        String moduleName = (String) data.get("module_name");
        // The bundle is passed only to the two show actions.
        Bundle bundle = (Bundle) data.get("module_bundle");

        // An action matching none of the four names runs no manager call, but the callback still
        // fires.
        if (action.equals("showCustomModule")) {
            mModuleManager.showModule(moduleName, bundle);
        } else if (action.equals("closeCustomModule")) {
            mModuleManager.closeModule(moduleName);
        } else if (action.equals("closePanelModule")) {
            mModuleManager.closePanelModule(moduleName);
        } else if (action.equals("showOverlayModule")) {
            mModuleManager.showOverlayModule(moduleName, bundle);
        }

        pluginCallback.callback(object);
    }

}
