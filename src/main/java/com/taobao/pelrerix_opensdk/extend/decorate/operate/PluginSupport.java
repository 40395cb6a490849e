/*
 * Lookup, registration and removal of VideoProcessor plugins keyed by name.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate;

import com.taobao.lego.VideoProcessor;

public interface PluginSupport {
    VideoProcessor findPlugin(String name);

    int registerPlugin(String name, VideoProcessor plugin);

    void unregisterPlugin(String name);
}
