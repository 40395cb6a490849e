/*
 * Receives recorder lifecycle events: start ready or failed, volume and duration updates, the
 * finished clip, timeout, too-short and recognized text.
 */
package com.taobao.message.uikit.media.audio;

public interface OnVoiceChangedListener {
    void onRecordStartReady();

    void onRecordStartError();

    void onVoiceChanged(int volume, long duration);

    void onRecordFinish(AudioInfo audioInfo);

    void onRecordTimeOut();

    void onRecordTimeShort();

    void onRecognizingResult(String result);
}
