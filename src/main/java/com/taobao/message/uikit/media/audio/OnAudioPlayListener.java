/*
 * Receives playback completion, cancellation and a switch of the output stream type.
 */
package com.taobao.message.uikit.media.audio;

public interface OnAudioPlayListener {
    void onComplete();

    void onCancel();

    void onSpeakerChanged(int streamType);
}
