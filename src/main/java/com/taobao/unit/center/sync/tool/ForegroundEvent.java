package com.taobao.unit.center.sync.tool;

/**
 * The app's switch between background and foreground, as ForegroundSwitchManager reports it.
 */
public enum ForegroundEvent {
    BACK_2_FORE,
    FORE_2_BACK
}
