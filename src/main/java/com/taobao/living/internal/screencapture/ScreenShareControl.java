/*
 * Runs a screen-share session whose shown work is audio capture from a MediaProjection. onCreate
 * must run first, since it creates the state holder and looks up the projection manager.
 * startCapture with a non-null intent goes through initProjection, which fetches the projection
 * from ScreenCaptureHelper and starts AudioShareManager when one exists. stopCapture stops audio,
 * stops and drops the projection, and returns to IDLE. mState moves from IDLE to INITIALIZING,
 * INITIALIZED and CAPTURING, then back to IDLE.
 */
package com.taobao.living.internal.screencapture;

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
public class ScreenShareControl {

    private static final String TAG = "ScreenShareControl";
    public static final int MEDIA_PROJECTION_REQUEST_CODE = 1001;
    /**
     * Created in onCreate rather than in the constructor, so onCreate has to run before
     * startCapture or stopCapture.
     */
    private AtomicInteger mState;
    private MediaProjection mMediaProjection;
    public MediaProjectionManager mMediaProjectManager = null;
    private AudioShareManager mAudioShareManager = null;
    private AudioShareManager.AudioFrameListener mAudioFrameListener = null;
    public static final int SCREEN_STATE_IDLE = 0;
    public static final int SCREEN_STATE_INITIALIZING = 1;
    public static final int SCREEN_STATE_INITIALIZED = 2;
    public static final int SCREEN_STATE_STOPPING = 3;
    public static final int SCREEN_STATE_CAPTURING = 4;

    public ScreenShareControl(Context context) {
        // Below API 29, mAudioShareManager stays null and every later audio step is skipped.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            mAudioShareManager = new AudioShareManager(context);
        }
    }

    public void setAudioFrameListener(AudioShareManager.AudioFrameListener frameListener){
        // The listener is only stored here; initProjection passes it on when capture starts, so it
        // must be set before startCapture.
        mAudioFrameListener = frameListener;
    }

    public void onCreate(Context context) {
        mState = new AtomicInteger(SCREEN_STATE_IDLE);
        // An existing manager is kept, so a repeated onCreate only resets the state to IDLE.
        if(mMediaProjectManager == null){
            mMediaProjectManager = ScreenCaptureHelper.getInstance().getMediaProjectionManager();
        }
    }

    private void initProjection(int requestCode, int resultCode, Intent data) {
        TrtcLog.i(TAG, "mixScreenAudio initProjection init");
        // The only caller is startCapture, which always passes MEDIA_PROJECTION_REQUEST_CODE and
        // RESULT_OK.
        if (requestCode == MEDIA_PROJECTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mState.set(SCREEN_STATE_INITIALIZED);
                // An existing projection is reused. If getMediaProjection throws, the error is
                // logged and mMediaProjection stays null, so audio is not started but the state
                // still ends at CAPTURING.
                if(mMediaProjection == null) {
                    try {
                        mMediaProjection = ScreenCaptureHelper.getInstance().getMediaProjection();
                    }catch (Exception e){
                        TrtcUt.commitLog(TAG , "mixScreenAudio initProjection  getMediaProjection message: " + e.getMessage());
                    }
                }
                if (mAudioShareManager != null && mMediaProjection != null) {
                    // The listener and sample rate are set before startAudioCapture so that the
                    // first frames already use them.
                    mAudioShareManager.setAudioFrameListener(mAudioFrameListener);
                    mAudioShareManager.setSampleRate(48000);
                    mAudioShareManager.startAudioCapture(mMediaProjection);
                }
                mState.set(SCREEN_STATE_CAPTURING);
            } else {
                TrtcLog.e(TAG, "mixScreenAudio initProjection  Permission Denied, resultCode: " + resultCode);
                // On a denied result, stopCapture takes the state back to IDLE.
                stopCapture();
            }
        } else {
            TrtcLog.e(TAG, "mixScreenAudio initProjection  Unknown request code: " + requestCode);
        }
    }


    public int startCapture(Context context, Intent intent) {
        TrtcLog.i(TAG, "mixScreenAudio startCapture start");
        // Returns -1 below Lollipop, where MediaProjection does not exist, and leaves mState
        // untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TrtcLog.e(TAG, "mixScreenAudio startCapture system not support");
            return -1;
        }

        mState.set(SCREEN_STATE_INITIALIZING);
        // With a null intent the state stays INITIALIZING and 0 is still returned, though nothing
        // is started.
        if(intent != null){
            TrtcLog.e(TAG, "mixScreenAudio startCapture use outIntent");
            initProjection(MEDIA_PROJECTION_REQUEST_CODE, Activity.RESULT_OK, intent);
            return 0;
        }
        return 0;
    }

    public int stopCapture() {
        TrtcLog.i(TAG, "screenShare stop");
        // Returns -1 only when already IDLE; any other state, including INITIALIZING, is torn
        // down.
        if (mState.get() == SCREEN_STATE_IDLE) {
            TrtcLog.e(TAG, "screenShare stopCapture state is wrong , state = " + mState.get());
            return -1;
        }
        if(mAudioShareManager != null) {
            mAudioShareManager.stopAudioCapture();
        }

        if (mMediaProjection != null) {
            mMediaProjection.stop();
            // Clearing the field makes the next initProjection fetch a new projection instead of
            // reusing the stopped one.
            mMediaProjection = null;
        }

        mState.set(SCREEN_STATE_IDLE);
        return 0;
    }
}
