/*
 * Starts, stops or cancels a recording, reporting voice changes to a listener and telling whether
 * it is ready.
 */
package com.taobao.message.uikit.media.audio;

public interface IAudioRecorder {
    void setOnVoiceChangedListener(OnVoiceChangedListener listener);

    void start();

    void stop();

    void cancel();

    boolean isReady();
}
