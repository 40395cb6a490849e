/*
 * Requests transient audio focus on the music stream before playback and gives it back afterwards,
 * unless a config switch disables both steps. The listener from the latest request is kept so that
 * the release can abandon that same listener. On a permanent focus loss the listener abandons
 * focus itself and clears the field. The request and release methods are synchronized on the
 * helper.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.kit.config.ConfigCenterManager;

public class FocusHelper {
    @Nullable
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    public synchronized void considerRequestFocus(final AudioManager audioManager){
        if(isDisable()){
            return;
        }
        if(audioManager==null){
            return;
        }
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only a permanent loss abandons focus; transient losses are ignored.
                if(focusChange==AudioManager.AUDIOFOCUS_LOSS){
                    audioManager.abandonAudioFocus(focusChangeListener);
                    focusChangeListener = null;
                }
            }
        };
        // A transient gain asks for short-term focus, which other audio can resume after once it
        // is abandoned.
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public synchronized void considerReleaseAudioFocus(AudioManager audioManager){
        if(isDisable()){
            return;
        }
        // Returns early when no request was made or focus was already lost.
        if(audioManager==null||focusChangeListener==null){
            return;
        }
        audioManager.abandonAudioFocus(focusChangeListener);
    }

    /**
     * Disabled only when the business config disableFocusHelper is exactly "1"; the default "0"
     * keeps it enabled.
     */
    public static boolean isDisable(){
        return TextUtils.equals(ConfigCenterManager.getBusinessConfig("disableFocusHelper", "0"),"1");
    }
}
