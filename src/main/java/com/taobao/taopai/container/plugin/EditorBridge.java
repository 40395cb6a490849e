/*
 * Turns editor-side requests into command maps and passes them synchronously to an
 * EditorController, keyed by a plugin name from PluginHandler. Each map carries an ACTION entry
 * plus entries for that action, the same keys that CurtainPlugin and CustomModulePlugin read back.
 */
package com.taobao.taopai.container.plugin;

import android.os.Bundle;
import android.util.ArrayMap;

import com.taobao.taopai.container.edit.EditorController;

import java.util.HashMap;
import java.util.Map;

public class EditorBridge {
    EditorController editor;

    public EditorBridge(EditorController editor) {
        this.editor = editor;
    }

    /**
     * The ratio array goes into the map as-is under DATA, and CurtainPlugin stores it only when
     * the value is an int[].
     */
    public void bindRatio(int[] ratio){
        Map<String, Object> param=new ArrayMap<>();
        param.put(PluginHandler.ACTION, PluginHandler.BIND_RATIO);
        param.put(PluginHandler.DATA, ratio);
        editor.handleCommandSync(PluginHandler.PLUGIN_CURTAIN,param);
    }

    /**
     * The bundle may be null, as the single-argument overload passes, and it is stored under
     * MODULE_BUNDLE either way.
     */
    public void showModule(String moduleId, Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        params.put(PluginHandler.ACTION,PluginHandler.SHOWCUSTOMMODULE);
        params.put(PluginHandler.MODULE_NAME, moduleId);
        params.put(PluginHandler.MODULE_BUNDLE, bundle);
        editor.handleCommandSync(PluginHandler.PLUGIN_VIDEO_EDITOR_MODULE, params);
    }

    public void showModule(String moduleid){
        showModule(moduleid,null);
    }

    public void closeModule(String moduleid){
        Map<String, Object> params = new HashMap<>();
        params.put(PluginHandler.ACTION,PluginHandler.CLOSECUSTOMMODULE);
        params.put(PluginHandler.MODULE_NAME, moduleid);
        editor.handleCommandSync(PluginHandler.PLUGIN_IMAGE_EDITOR_MODULE, params);
    }
}
