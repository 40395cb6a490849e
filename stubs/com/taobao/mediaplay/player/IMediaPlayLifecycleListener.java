// Stand-in for the media player SDK's lifecycle callback com.taobao.mediaplay.player.IMediaPlayLifecycleListener
// (outside code), with the callbacks its implementers override.
package com.taobao.mediaplay.player;

import com.taobao.mediaplay.MediaPlayScreenType;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IMediaPlayLifecycleListener {
    void onMediaStart();

    void onMediaPause(boolean realPause);

    void onMediaPlay();

    void onMediaSeekTo(int position);

    void onMediaComplete();

    void onMediaError(IMediaPlayer player, int what, int extra);

    void onMediaClose();

    void onMediaInfo(IMediaPlayer player, long what, long extra, long ext, Object obj);

    void onMediaPrepared(IMediaPlayer player);

    void onMediaScreenChanged(MediaPlayScreenType type);

    void onMediaProgressChanged(int position, int buffer, int duration);
}
