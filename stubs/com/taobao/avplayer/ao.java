// Stand-in for the video player's lifecycle listener under its short name (com.taobao.avplayer.ao,
// IDWVideoLifecycleListener): told of each step of a video's life.
package com.taobao.avplayer;

public interface ao {
    void onVideoPrepared(Object player);

    void onVideoFullScreen();

    void onVideoNormalScreen();

    void onVideoStart();

    void onVideoInfo(Object player, int what, int extra);

    void onVideoComplete();

    void onVideoError(Object player, int what, int extra);

    void onVideoProgressChanged(int currentPosition, int duration, int percent);

    void onVideoPause(boolean clicked);

    void onVideoPlay();

    void onVideoSeekTo(int position);

    void onVideoClose();
}
