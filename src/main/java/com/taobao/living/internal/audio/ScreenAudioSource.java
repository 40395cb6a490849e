package com.taobao.living.internal.audio;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.taobao.trtc.utils.TrtcLog;

/**
 * The screen's audio as a source for ScreenAudioMixer: a ScreenAudioRecorder fed by the media
 * projection that the user granted (the intent ScreenCaptureManager keeps, which the mixer passes in). Capturing another
 * app's audio needs Android 10 (Q); below that start answers -1.
 */
public class ScreenAudioSource {
    private static final String TAG = "ScreenAudioSource";

    private ScreenAudioRecorder recorder;
    private ScreenAudioRecorder.AudioDataCallback callback;
    private MediaProjection mediaProjection;

    public ScreenAudioSource(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recorder = new ScreenAudioRecorder(context);
        }
    }

    /** Makes sure the projection manager is there to build the projection from the intent. */
    public void init(Context context) {
        if (ScreenCaptureManager.getInstance().getProjectionManager() == null) {
            ScreenCaptureManager.getInstance().init(context);
        }
    }

    public void setCallback(ScreenAudioRecorder.AudioDataCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts recording from the projection the intent grants; 0 when recording started, -1 when
     * there is no recorder, no intent or no projection.
     */
    public int start(Context context, Intent projectionIntent) {
        if (recorder == null) {
            TrtcLog.e(TAG, "mixScreenAudio start: system not support");
            return -1;
        }
        if (projectionIntent == null) {
            TrtcLog.e(TAG, "mixScreenAudio start: no media projection intent");
            return -1;
        }
        // ScreenCaptureManager builds the projection from the intent it keeps and shares it with
        // the screen's video capture, so stop() leaves it running.
        mediaProjection = ScreenCaptureManager.getInstance().getMediaProjection();
        if (mediaProjection == null) {
            TrtcLog.e(TAG, "mixScreenAudio start: no media projection");
            return -1;
        }
        recorder.setCallback(callback);
        recorder.start(mediaProjection);
        return 0;
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
        }
        mediaProjection = null;
    }
}
