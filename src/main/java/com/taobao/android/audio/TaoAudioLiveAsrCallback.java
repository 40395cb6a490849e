/*
 * Events delivered from native code through TaoAudioLiveAsr's forwarder.
 */
package com.taobao.android.audio;

public interface TaoAudioLiveAsrCallback {

    void open_callback(int status);
    void callback(String txt, boolean status, int isLast);
    void heartbeat_callback(int tailTriggerTimesMs);
}
