/*
 * Plays the selected background music while recording, using one of two players. A speed-aware MP3
 * stream player is used when PCM mode is on, the device is below Android M and the video speed is
 * not 1.0. Otherwise a reusable SimpleMusicPlayer is used, and its speed is applied once it
 * reports being prepared. Callers drive it with recordStart and recordStop around each recording
 * segment and call release at the end; seekTo reaches only the SimpleMusicPlayer.
 */
package com.taobao.taopai.business.record.feature;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.taobao.taopai.audio.MP3RadioStreamPlayer;
import com.taobao.taopai.business.music.IAudioPlayListener;
import com.taobao.taopai.business.music.SimpleMusicPlayer;
import com.taobao.taopai.recoder.RecordConfig;

import java.io.IOException;

/**
 * 录制过程中音频播放的工具
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class RecordingMusicManager implements IAudioPlayListener {
    private RecordConfig config;
    private SimpleMusicPlayer simpleMusicPlayer;
    private MP3RadioStreamPlayer player;
    private boolean usePcm;

    /**
     * usePcm is fixed for the life of the manager, so the choice of player varies only with the
     * API level and config.videoSpeed.
     */
    public RecordingMusicManager(RecordConfig config, boolean usePcm) {
        this.config = config;
        this.usePcm = usePcm;
    }

    public void recordStart() {
        if (config != null && !TextUtils.isEmpty(config.musicPath)) {
            if (usePcm && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && config.videoSpeed != 1.0f) {
                // A stream player is built on each start with the current speed, so any earlier
                // one is stopped and released before it is replaced.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                player = new MP3RadioStreamPlayer(config.videoSpeed);
                player.setDataSource(config.musicPath);
                try {
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                if (simpleMusicPlayer == null) {
                    simpleMusicPlayer = new SimpleMusicPlayer(this);
                }
                simpleMusicPlayer.playAudio(config.musicPath, true);
            }
        }
    }

    public void seekTo(int ms) {
        if (simpleMusicPlayer != null) {
            simpleMusicPlayer.seekTo(ms);
        }
    }

    public void recordStop() {
        // Pausing rather than releasing keeps the SimpleMusicPlayer for the next recordStart,
        // which calls playAudio again on the same instance.
        if (simpleMusicPlayer != null && config != null && !TextUtils.isEmpty(config.musicPath)) {
            simpleMusicPlayer.pause();
        }
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (simpleMusicPlayer != null) {
            simpleMusicPlayer.reset();
            simpleMusicPlayer.release();
            simpleMusicPlayer = null;
        }

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void audioPrepared(int position) {
        // This callback is how config.videoSpeed reaches the SimpleMusicPlayer path, and it runs
        // on each prepare; the stream path gets its speed through its constructor instead.
        if (simpleMusicPlayer != null && config != null) {
            simpleMusicPlayer.setSpeed(config.videoSpeed);
        }
    }

    @Override
    public void audioPlay(int position) {

    }

    @Override
    public void audioPause(int position) {

    }

    @Override
    public void audioComplete(int position) {

    }

    @Override
    public void audioReset(int position) {

    }

    @Override
    public void audioReleased(int position) {

    }

}
