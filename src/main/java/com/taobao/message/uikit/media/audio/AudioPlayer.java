/*
 * Plays audio from a URL, stops it, and reports playback events to a listener.
 */
package com.taobao.message.uikit.media.audio;

public interface AudioPlayer {
    void play(String url);

    void stop();

    void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener);
}
