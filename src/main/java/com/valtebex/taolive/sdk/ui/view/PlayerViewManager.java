package com.valtebex.taolive.sdk.ui.view;

import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.listener.MediaEventListener;
import com.valtebex.taolive.sdk.utils.VideoStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's player view and what it shows. The anchor side has no player view, so there is none
 * here and the status stays normal (live, not time-shifted).
 */
public class PlayerViewManager {
    private static final PlayerViewManager INSTANCE = new PlayerViewManager();
    private PlayerView playerView;
    private VideoStatus videoStatus = VideoStatus.VIDEO_NORMAL_STATUS;

    /** A player view that takes the messages meant for the player. */
    public interface PlayerView {
        void setTLiveMsg(TLiveMsg msg);
    }

    public static PlayerViewManager getInstance() {
        return INSTANCE;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    private final List<MediaEventListener> listeners = new ArrayList<>();

    /** Listeners of the player's start, pause and stop; with no player view none of these come. */
    public void registerListener(MediaEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(MediaEventListener listener) {
        listeners.remove(listener);
    }

    /** The state the media platform reports for the player: the video status's name. */
    public String getPlayerState() {
        return videoStatus.name();
    }
}
