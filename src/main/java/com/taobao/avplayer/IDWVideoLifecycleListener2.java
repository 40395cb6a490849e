package com.taobao.avplayer;

/**
 * Told of each step of a video's life: prepared, started, played, paused, seeked, progress, info,
 * error, completed, closed, and screen changes.
 */
public interface IDWVideoLifecycleListener2 {
    void onVideoStart();

    void onVideoPause(boolean isUserPause);

    void onVideoPlay();

    void onVideoSeekTo(int position);

    void onVideoPrepared(Object mp);

    void onVideoError(Object mp, int what, int extra);

    void onVideoInfo(Object mp, long what, long extra, long ext, Object obj);

    void onVideoComplete();

    void onVideoClose();

    void onVideoScreenChanged(DWVideoScreenType screenType);

    void onVideoProgressChanged(int currentTime, int totalTime, int bufferedPosition);
}
