/*
 * Called each time the local ASR engine reports a heartbeat.
 */
package com.taobao.mira.core.algorithm.asr;

public interface IAsrHeartBeatListener {
    void onAsrHeartBeatCallback();
}
