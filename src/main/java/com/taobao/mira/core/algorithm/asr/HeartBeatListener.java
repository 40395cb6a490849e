package com.taobao.mira.core.algorithm.asr;

/**
 * Notified each time the local ASR engine reports a heartbeat.
 */
public interface HeartBeatListener {
    void onAsrHeartBeatCallback();
}
