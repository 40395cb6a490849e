package com.taobao.taopai.common;

/** Told how a video player goes: created, prepared, playing, paused, completed, seeked. */
public interface IMediaPlayerStateListener {
    void onMediaPlayerCreated();

    void onMediaPlayerPrepared();

    void onMediaPlayerPlaying();

    void onMediaPlayerPaused();

    /** @param loop whether the player starts again from the beginning */
    void onMediaPlayerCompleted(boolean loop);

    /** @param loop whether the player plays in a loop */
    void onMediaPlayerSeekCompleted(boolean loop);
}
