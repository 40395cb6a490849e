package com.taobao.live4anchor.minilive;

/**
 * What the mini live window is doing: closed, shown as the room's global window, or shown as the
 * zoomed-out live started by startMiniLive.
 */
public enum MiniLiveState {
    LiveStatusClosed,
    LiveStatusGlobalWindow,
    LiveStatusZoomWindow
}
