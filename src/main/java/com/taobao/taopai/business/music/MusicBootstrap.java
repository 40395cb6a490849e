package com.taobao.taopai.business.music;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Sets up a music picker page: its volume keys control the music being played (the picker's
 * player plays on the music stream).
 */
public class MusicBootstrap {

    public static void install(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
