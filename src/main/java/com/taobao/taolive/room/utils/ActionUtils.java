package com.taobao.taolive.room.utils;

/**
 * The room's action checks.
 */
public class ActionUtils {

    /**
     * Whether a room of this orientation can take a link call (连麦): a portrait room, with the
     * remote link-live switch on and the device not on the link-live blacklist.
     */
    public static boolean checkLinkLive(boolean landScape) {
        return !landScape && TaoLiveConfig.enableLinkLive() && !TaoLiveConfig.getLinkLiveUnsupportDevice();
    }

    /** Whether a room of this orientation can take an appraisal (鉴宝) call, which runs over a link call. */
    public static boolean checkJianbao(boolean landScape) {
        return checkLinkLive(landScape);
    }
}
