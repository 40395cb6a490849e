// Stand-in for the lite-effect audio player (com.taobao.ugcvision.liteeffect.media.audio.AudioPlayer: AudioTrack
// playback of a wrapper's pcm, device code not in the tree): plain, keeps the play state and plays no sound.
package com.taobao.ugcvision.liteeffect.media.audio;

import android.content.Context;

public class AudioPlayer {
    private AudioWrapper mWrapper;
    private boolean mPlaying;

    public AudioPlayer(Context context) {
    }

    public void playFrom(AudioWrapper wrapper, String src, long timeMs) {
        mWrapper = wrapper;
        mPlaying = true;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        mPlaying = mWrapper != null;
    }

    public void seek(long timeMs) {
    }

    public void onTimeChanged(long timeMs) {
    }

    public void setVolume(float volume) {
    }

    /** Stops when it plays this wrapper. */
    public void stop(AudioWrapper wrapper) {
        if (wrapper == mWrapper) {
            stop();
        }
    }

    public void stop() {
        mPlaying = false;
    }

    public void reset() {
        stop();
        mWrapper = null;
    }

    public void release() {
        reset();
    }
}
