/*
 * Wraps a native detector. Loading NativeLibLoader first makes the native methods callable, the
 * constructor creates native state, the two getters query voice and music activity, and release
 * frees it.
 */
package com.taobao.android.audio;

public class TaoAudioEventDetector {

    static {
        new NativeLibLoader();
    }

    public TaoAudioEventDetector(long timeDiff, float energy) {
        CreateNativeHandle(timeDiff, energy);
    }

    public void release(){
        ReleaseNativeHanle();
    }

    public int getVoiceActivity() {
        return GetVoiceActivity();
    }

    public int getMusicActivity() {
        return GetMusicActivity();
    }

    private native void CreateNativeHandle(long timeDiff, float energy);

    private native int GetVoiceActivity();

    private native int GetMusicActivity();

    private native void ReleaseNativeHanle();
}
