/*
 * Controls playback of chat message audio from a URL, optionally on a chosen stream type, with a
 * completion listener, stop, pause and a playing check.
 */
package com.taobao.message.uikit.media.audio;

import android.media.MediaPlayer;

/**
 * 用于Message Playing
 */
public interface ChattingPlayer {
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

    public void play(String url);

    public void play(String url, int streamType);

    /***
     * 终止播放
     */
    public void stop();

    public void pause();

    public boolean isPlaying();
}
