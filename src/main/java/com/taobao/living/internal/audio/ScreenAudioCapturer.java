/*
 * Drives screen-audio capture through a state held in an AtomicInteger. initialize resets the
 * state to idle and takes the projection manager from the ScreenCaptureManager singleton.
 * startCapture sets the state to initializing and, when given an intent, runs onProjectionResult
 * as if the request were granted. That method fetches a MediaProjection from the same singleton
 * and hands it, with the audio callback and a 48000 Hz rate, to the recorder. stopCapture stops
 * the recorder and the projection and returns the state to idle. initialize must run before
 * startCapture or stopCapture, because state is created only there.
 */
package com.taobao.living.internal.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.taobao.trtc.utils.TrtcLog;
import com.taobao.trtc.utils.TrtcUt;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("NewApi")
public class ScreenAudioCapturer {

    private static final String TAG = "g";

    /**
     * startCapture passes this code itself, so onProjectionResult rejects only calls that come
     * through another path.
     */
    public static final int MEDIA_PROJECTION_REQUEST_CODE = 1001;

    /**
     * Values stored in state; the shown methods set IDLE, INITIALIZING, INITIALIZED and CAPTURING,
     * and stopCapture compares only against IDLE.
     */
    public static final int SCREEN_STATE_IDLE = 0;
    public static final int SCREEN_STATE_INITIALIZING = 1;
    public static final int SCREEN_STATE_INITIALIZED = 2;
    public static final int SCREEN_STATE_STOPPING = 3;
    public static final int SCREEN_STATE_CAPTURING = 4;

    public  MediaProjectionManager projectionManager = null;
    private MediaProjection mediaProjection;
    private ScreenAudioRecorder audioRecorder = null;
    /**
     * Null until initialize runs, so calling startCapture or stopCapture first throws
     * NullPointerException.
     */
    private AtomicInteger state;
    private ScreenAudioRecorder.ScreenAudioCallback audioCallback = null;

    /**
     * The recorder exists only on Android Q and later; below that, audioRecorder stays null and no
     * audio is configured.
     */
    public ScreenAudioCapturer(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audioRecorder = new ScreenAudioRecorder(context);
        }
    }

    public void setAudioCallback(ScreenAudioRecorder.ScreenAudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    /**
     * Each call resets state to IDLE, while a projection manager that is already set is kept.
     */
    public void initialize(Context context) {
        state = new AtomicInteger(SCREEN_STATE_IDLE);
        if (projectionManager == null) {
            projectionManager = ScreenCaptureManager.getInstance().getProjectionManager();
        }
    }

    private void onProjectionResult(int requestCode, int responseCode, Intent data) {
        TrtcLog.i(TAG, "mixScreenAudio initProjection init");
        if (requestCode != MEDIA_PROJECTION_REQUEST_CODE) {
            TrtcLog.e(TAG, "mixScreenAudio initProjection  Unknown request code: " + requestCode);
            return;
        }
        // On denial, stopCapture runs while the state is still INITIALIZING, so it does the full
        // teardown instead of returning -1.
        if (responseCode != Activity.RESULT_OK) {
            TrtcLog.e(TAG, "mixScreenAudio initProjection  Permission Denied, resultCode: " + responseCode);
            stopCapture();
            return;
        }
        state.set(SCREEN_STATE_INITIALIZED);
        // An existing projection is reused. If the fetch throws, the error is only logged and
        // mediaProjection stays null, which skips the recorder setup below.
        if (mediaProjection == null) {
            try {
                mediaProjection = ScreenCaptureManager.getInstance().getMediaProjection();
            } catch (Exception e) {
                TrtcUt.commitLog(TAG, "mixScreenAudio initProjection  getMediaProjection message: " + e.getMessage());
            }
        }
        if (audioRecorder != null && mediaProjection != null) {
            audioRecorder.setAudioCallback(audioCallback);
            // The sample rate is fixed at 48000 Hz; the callback and rate are set before the
            // projection is handed over.
            audioRecorder.setSampleRate(48000);
            audioRecorder.setMediaProjection(mediaProjection);
        }
        // The state becomes CAPTURING even when no projection or recorder was available.
        state.set(SCREEN_STATE_CAPTURING);
    }

    /**
     * Returns -1 only below Lollipop. With a null intent it returns 0 but leaves the state at
     * INITIALIZING with nothing started.
     */
    public int startCapture(Context context, Intent outIntent) {
        TrtcLog.i(TAG, "mixScreenAudio startCapture start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            state.set(SCREEN_STATE_INITIALIZING);
            if (outIntent != null) {
                TrtcLog.e(TAG, "mixScreenAudio startCapture use outIntent");
                onProjectionResult(MEDIA_PROJECTION_REQUEST_CODE, Activity.RESULT_OK, outIntent);
            }
        } else {
            TrtcLog.e(TAG, "mixScreenAudio startCapture system not support");
            return -1;
        }
        return 0;
    }

    /**
     * Returns -1 when already idle, so a repeated stop does nothing. Otherwise the recorder is
     * stopped before the projection it reads from.
     */
    public int stopCapture() {
        TrtcLog.i(TAG, "screenShare stop");
        if (state.get() == SCREEN_STATE_IDLE) {
            TrtcLog.e(TAG, "screenShare stopCapture state is wrong , state = " + state.get());
            return -1;
        }
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
        }
        if (mediaProjection != null) {
            // A failure while stopping is only logged; the reference is cleared either way, so the
            // next capture fetches a new projection.
            try {
                mediaProjection.stop();
            } catch (Exception e) {
                TrtcLog.e(TAG, "Stop media projection error: " + e);
            }
            mediaProjection = null;
        }
        state.set(SCREEN_STATE_IDLE);

        return 0;
    }
}
