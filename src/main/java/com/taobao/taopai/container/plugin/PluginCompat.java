package com.taobao.taopai.container.plugin;

import android.os.Bundle;
import android.util.ArrayMap;

import com.taobao.taopai.container.edit.EditorController;

import java.util.HashMap;
import java.util.Map;

public class PluginCompat {

    EditorController mEditorSession;

    public PluginCompat(EditorController editorSession) {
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
        mEditorSession.handleCommand("plugin_curatain", map);
    }

    /**
     * A null bundle is passed through as the "module_bundle" value.
     */
    public void showVideoModule(String name, Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "showCustomModule");
        map.put("module_name", name);
        map.put("module_bundle", bundle);
        mEditorSession.handleCommand("plugin_video_editor_module", map);
    }

    public void showVideoModule(String name) {
        showVideoModule(name, null);
    }

    /** Shows the named image editor module: the image editor module plugin's "showCustomModule". */
    public void showImageModule(String name, Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "showCustomModule");
        map.put("module_name", name);
        map.put("module_bundle", bundle);
        mEditorSession.handleCommand("plugin_image_editor_module", map);
    }

    public void closeImageModule(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "closeCustomModule");
        map.put("module_name", name);
        mEditorSession.handleCommand("plugin_image_editor_module", map);
    }

    /** Shows the named module's overlay: the image editor module plugin's "showOverlayModule". */
    public void showImageOverlayModule(String name, Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "showOverlayModule");
        map.put("module_name", name);
        map.put("module_bundle", bundle);
        mEditorSession.handleCommand("plugin_image_editor_module", map);
    }

    /** Merges the edited images: the command the image merge plugin handles. */
    public void runImageMerge() {
        mEditorSession.handleCommand("plugin_image_merge", null);
    }

    /** Closes the named module's panel: the image editor module plugin's "closePanelModule". */
    public void closeImagePanelModule(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "closePanelModule");
        map.put("module_name", name);
        mEditorSession.handleCommand("plugin_image_editor_module", map);
    }

    /** Locks (true) or unlocks paging between the edited images. */
    public void setImageViewPagerLocked(boolean locked) {
        mEditorSession.handleCommand("plugin_viewpager_lock", locked);
    }

    /** Stores value under key for the image at index, for the image editor's result. */
    public void injectExtaMsg(int index, String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("extra_msg_index", index);
        map.put("extra_msg_key", key);
        map.put("extra_msg_value", value);
        mEditorSession.handleCommand("plugin_image_extra_msg", map);
    }
}
