/*
 * Registers a subtitle plugin under the key "lrc", built from the given text, only if no plugin is
 * registered under that key. A later call with different text leaves the existing plugin in place.
 */
package com.taobao.tblive_opensdk.extend.plugin;

import com.taobao.pelrerix_plugin.compat.LrcCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

/**
 * 字幕兼容类
 */
public class LrcCompats {

    public void handleInitLrc(LivePushInstance instance, String lrcText) {
        if (instance.findLiveMediaPlugin("lrc") == null) {
            LrcCompat lrcCompat = new LrcCompat(lrcText);
            instance.registerLiveMediaPlugin("lrc", lrcCompat);
        }
    }
}
