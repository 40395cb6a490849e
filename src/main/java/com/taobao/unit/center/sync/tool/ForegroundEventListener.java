package com.taobao.unit.center.sync.tool;

/**
 * Told by ForegroundSwitchManager when the app switches between background and foreground.
 */
public interface ForegroundEventListener {
    void onEvent(ForegroundEvent event);
}
