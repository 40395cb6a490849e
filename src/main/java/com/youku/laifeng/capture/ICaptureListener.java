package com.youku.laifeng.capture;

/**
 * What the capture's stream controller reports: start, stop, pause and resume of the push, the first
 * audio and video frames, the encoders' formats, and errors (the CaptureController error codes).
 */
public interface ICaptureListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onFirstAudio();

    void onFirstVideo();

    void onAudioFormat();

    void onVideoFormat();

    void onError(int error);
}
