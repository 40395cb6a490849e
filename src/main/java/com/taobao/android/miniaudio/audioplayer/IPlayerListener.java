/*
 * Notified when playback starts, with the duration given in whole seconds.
 */
package com.taobao.android.miniaudio.audioplayer;

/**
 * 播放状态监听
 */

public interface IPlayerListener {
    void onPlay(int duration);
}
