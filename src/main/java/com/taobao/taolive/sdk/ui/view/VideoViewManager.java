package com.taobao.taolive.sdk.ui.view;

import com.valtebex.taolive.sdk.ui.view.PlayerViewManager;
import com.valtebex.taolive.sdk.utils.VideoStatus;

/**
 * The room's video view manager: what the room's player shows, as the live SDK's
 * PlayerViewManager holds it.
 */
public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    public static VideoViewManager getInstance() {
        return INSTANCE;
    }

    /** Normal (live) or time-shifted. */
    public VideoStatus videoStatus() {
        return PlayerViewManager.getInstance().getVideoStatus();
    }
}
