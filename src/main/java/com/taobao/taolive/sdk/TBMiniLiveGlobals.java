package com.taobao.taolive.sdk;

/**
 * Whether the live room's small window is shown, and whether the user closed it.
 */
public class TBMiniLiveGlobals {
    public static boolean showLiveRoomFloatWindow = false;
    public static boolean closeLiveRoomFloatWindow = false;
}
