/*
 * Receives a player's duration in whole seconds when playback starts.
 */
package com.taobao.android.miniaudio.audioplayer;

public interface PlayCallback {
    void onPlay(int duration);
}
