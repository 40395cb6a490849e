/*
 * Lazily creates one shared TaoAudioEventDetector and queries it for voice or music activity.
 * Every method is synchronized on the class, so creation, queries and release never overlap.
 */
package com.taobao.mira.core.audio;

import com.taobao.android.audio.TaoAudioEventDetector;

public class AudioActivityDetector {
    private static final String TAG = "a";
    private static TaoAudioEventDetector detector;

    public synchronized static int getVoiceActivityResult() {
        if (detector == null) {
            detector = new TaoAudioEventDetector(20000, 1.0f);
        }
        return detector.getVoiceActivity();
    }

    public synchronized static int getMusicActivityResult() {
        if (detector == null) {
            detector = new TaoAudioEventDetector(20000, 1.0f);
        }
        return detector.getMusicActivity();
    }

    /**
     * After release the field is null again, so the next query builds a fresh detector.
     */
    public synchronized static void release() {
        if (detector != null) {
            detector.release();
            detector = null;
        }
    }
}
