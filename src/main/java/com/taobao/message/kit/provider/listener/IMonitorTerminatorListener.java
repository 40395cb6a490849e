package com.taobao.message.kit.provider.listener;

import android.view.View;

/**
 * Told when a page container puts a component or a layer on screen, with the page's monitor scene
 * ("monitor_scene_key", else "unknown"), the component's unique key and its view; registered in
 * GlobalContainer by whoever measures page rendering.
 */
public interface IMonitorTerminatorListener {
    void assembleComponent(String scene, String componentKey, View view);

    void assembleLayer(String scene, String layerKey, View view);
}
