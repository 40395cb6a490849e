/*
 * Switches an AudioManager between loudspeaker and earpiece output, so AudioConfigBuilder's Config
 * can carry an interchangeable handler.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.AudioManager;

public interface StreamRedirectHandler {
    /**
     * 开启扬声器
     * @param audioManager
     */
    void redirect2LoudSpeaker(AudioManager audioManager);

    /**
     * 切换到听筒
     * @param audioManager
     */
    void redirect2EarphoneSpeaker(AudioManager audioManager);
}
