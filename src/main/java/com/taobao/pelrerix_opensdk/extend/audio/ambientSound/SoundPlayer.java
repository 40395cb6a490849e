/*
 * Plays one sound file at a time through a SoundPool capped at a single stream. It remembers the
 * last stream id so pause, resume and stop act on it, and each of those does nothing until a play
 * has started.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer {

    private static final String TAG = "SoundPlayer";
    private static final int MAX_SOUNDS = 1;

    private SoundPool soundPool;
    private int mStreamId = -1;

    public SoundPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and above
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(MAX_SOUNDS) // Specify the maximum number of audio streams
                    .build();
        } else {
            // API 20 and below
            soundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void play(String path) {
        // load is asynchronous, so playback waits for the load-complete listener. Each call
        // replaces that listener, and the play uses full volume on both channels, no loop and
        // normal rate.
        int soundId = soundPool.load(path, 1);
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            mStreamId = soundPool.play(soundId, 1, 1, 1, 0, 1f);
        });
    }

    public void pause() {
        if (soundPool != null && mStreamId != -1) {
            soundPool.pause(mStreamId);
        }
    }

    public void resume() {
        if (soundPool != null && mStreamId != -1) {
            soundPool.resume(mStreamId);
        }
    }

    public void stop(int soundId) {
        if (soundPool != null && mStreamId != -1) {
            soundPool.stop(mStreamId);
        }
    }

    public void release() {
        if (soundPool != null) {
            // Pauses active streams before the pool's resources are freed.
            soundPool.autoPause();
            soundPool.release();
        }
    }
}
