package com.taobao.taolive.sdk.ui.view;

import com.taobao.taolive.sdk.adapter.PelreRixAdapter;
import com.taobao.taolive.sdk.adapter.smallwidow.IFloatMiniLiveViewAdapter;
import com.taobao.taolive.sdk.ui.media.VideoStatusImpl;
import com.valtebex.taolive.sdk.ui.view.PlayerViewManager;
import com.valtebex.taolive.sdk.utils.VideoStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private final List<VideoStatusImpl> mStatusListeners = new CopyOnWriteArrayList<>();

    /** Listeners of the video's status; the anchor side has no room player, so none of it comes. */
    public void registerListener(VideoStatusImpl listener) {
        if (listener != null && !mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public void unRegisterListener(VideoStatusImpl listener) {
        mStatusListeners.remove(listener);
    }

    /** Takes the small video window off the screen and releases it. */
    public void destroySmallVideoView() {
        IFloatMiniLiveViewAdapter window = PelreRixAdapter.getInstance().getSmallWindowAdapter();
        window.removeFromWindow();
        window.destroy();
    }
}
