/*
 * Receives a recording's outcome: an error code and reason, the finished clip, recognized text, or
 * a too-short notice.
 */
package com.taobao.message.uikit.media.audio;

public interface AudioRecordCallback {
    void onError(int code, String reason);

    void onSuccess(AudioInfo audioInfo);

    void onRecognizingResult(String result);

    void onRecordTimeShort();
}
