package com.taobao.taopai.recoder;

/** Told whether the audio and the video recorder of a recording could start. */
public interface TPRecordStartCallback {

    void onAudioStartSuccess();

    void onAudioStartFail();

    void onVideoStartSuccess();

    void onVideoStartFail();
}
