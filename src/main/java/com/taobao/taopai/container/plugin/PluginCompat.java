package com.taobao.taopai.container.plugin;

import android.os.Bundle;
import android.util.ArrayMap;

import com.taobao.taopai.container.edit.MediaEditorSession;

import java.util.HashMap;
import java.util.Map;

public class PluginCompat {

    MediaEditorSession mEditorSession;

    public PluginCompat(MediaEditorSession editorSession) {
        mEditorSession = editorSession;
    }

    /**
     * Sent to the command name "plugin_curatain", which must match CurtainPlugin.getName spelling
     * exactly, typo included.
     */
    public void setCurtainRatio(int[] ratio) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("action", "bind_ratio");
        map.put("data", ratio);
        mEditorSession.runCommand("plugin_curatain", map);
    }

    /**
     * A null bundle is passed through as the "module_bundle" value.
     */
    public void showVideoModule(String name, Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "showCustomModule");
        map.put("module_name", name);
        map.put("module_bundle", bundle);
        mEditorSession.runCommand("plugin_video_editor_module", map);
    }

    public void showVideoModule(String name) {
        showVideoModule(name, null);
    }

    public void closeImageModule(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "closeCustomModule");
        map.put("module_name", name);
        mEditorSession.runCommand("plugin_image_editor_module", map);
    }
}
