/*
 * Exposes voice and music activity readings from one static TaoAudioEventDetector, which either
 * getter creates on first use. destroy releases the detector and clears the field, so the next
 * getter call builds a new one. All three methods lock the class, so creation, reads and release
 * never interleave.
 */
package com.taobao.mira.core.api;

import com.taobao.android.audio.TaoAudioEventDetector;

public class PythonAPI {
    private static final String TAG = "PythonAPI";

    private static TaoAudioEventDetector mDetector;

    public static synchronized int getVoiceActivityResult() {
        if (mDetector == null) {
            mDetector = new TaoAudioEventDetector(20000L, 1.0F);
        }
        return mDetector.getVoiceActivity();
    }

    public static synchronized int getMusicActivityResult() {
        if (mDetector == null) {
            mDetector = new TaoAudioEventDetector(20000L, 1.0F);
        }
        return mDetector.getMusicActivity();
    }

    public static synchronized void destroy() {
        if (mDetector != null) {
            mDetector.release();
            mDetector = null;
        }
    }
}
