/*
 * Lets the media platform drive the room's video player. Start, pause and resume are posted as
 * events on the shared event center for whichever component handles them, while the player state
 * is read directly from the player view manager singleton. A lifecycle listener stays registered
 * with that manager from onStart until onDestroy.
 */
package com.taobao.alilive.framework.mediaplatform.playback;

import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.taolive.sdk.ui.view.PlayerViewManager;
import com.taobao.gardelix.framework.listener.NoOpLifecycleListener;
import com.taobao.alilive.framework.mediaplatform.service.MediaPlatformPlugin;
import com.taobao.gardelix.framework.services.NetworkService;

import java.util.Map;

/**
 * 视频播放
 *
 */

public class VideoPlaybackPlugin extends MediaPlatformPlugin {

    private static final String logTag = "a";

    /**
     * One instance is held so that onDestroy unregisters the same object that onStart registered.
     */
    private NoOpLifecycleListener listener = new NoOpLifecycleListener() {
    };

    public void startVideo(Map<String, String> utParams) {
        // Null params post nothing, so a start request without parameters is dropped.
        if (utParams != null) {
            EventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_start_video", utParams);
        }
    }

    public void pauseVideo() {
        EventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_pause_video");
    }

    public void resumeVideo() {
        EventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_resume_video");
    }

    public String getPlayerState() {
        return PlayerViewManager.getInstance().getPlayerState();
    }

    @Override
    public void onStart() {
        super.onStart();
        NetworkService.getConfigProvider().logInfo(logTag, "onStart----------");
        PlayerViewManager.getInstance().registerListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkService.getConfigProvider().logInfo(logTag, "onDestroy----------");
        PlayerViewManager.getInstance().unRegisterListener(listener);
    }
}
