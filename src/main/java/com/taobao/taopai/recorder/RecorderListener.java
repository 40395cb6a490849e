package com.taobao.taopai.recorder;

/**
 * Hears a recorder's start, stop and errors (MediaCodecRecorder.setListener); the session's hook
 * factory makes one per session.
 */
public interface RecorderListener {

    void onStart();

    void onStop();

    void onError(Throwable error);
}
