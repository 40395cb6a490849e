package com.taobao.avplayer;

/**
 * How the player is shown: in its normal place, or full screen in landscape or portrait.
 */
public enum DWVideoScreenType {
    NORMAL,
    LANDSCAPE_FULL_SCREEN,
    PORTRAIT_FULL_SCREEN
}
