/*
 * Drives a Camera2 still capture and tracks autofocus from the results of one shared capture
 * callback. takePicture either captures at once with AF off, or sends an AF trigger and lets the
 * callback walk a small state machine through these steps: wait for the AF lock, run an AE
 * precapture if exposure has not converged, wait for that precapture to end, then capture the
 * still and restore the repeating preview. The same callback watches for changes in AF state. When
 * AF settles, it posts to the foreground handler so the request registered through autoFocus can
 * finish. mState and mPendingAutoFocus are shared between caller threads and the callback, and the
 * preview builder's trigger keys are changed in place between requests.
 */
package com.taobao.taopai.camera.v2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.taobao.device.camera.media.SharedImageReader;
import com.taobao.tixel.api.android.camera.CameraClient;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraCaptureManager2 {
    /**
     * Foreground handler. Settled-autofocus work is posted here, so mPendingAutoFocus is read and
     * cleared on this handler's thread.
     */
    private Handler mHandler;
    private CameraCaptureSession mCaptureSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CaptureRequest.Builder mPictureRequestBuilder;
    /**
     * Handler given to every capture and repeating request issued here, so callbacks for those
     * requests run on it.
     */
    private Handler mBackgroundHandler;
    private CameraDevice mCamera;
    /**
     * Only checked for null before a still capture; this class never reads images from it.
     */
    private SharedImageReader mPicImageReader;
    // 待执行的autofocus任务
    private PendingAutoFocus mPendingAutoFocus;
    // 处理状态
    private int mState = 0;
    // af_state的最新状态
    private int mLatestAfState = -1;

    public CameraCaptureManager2(CaptureRequest.Builder previewRequestBuilder, CaptureRequest.Builder pictureRequestBuilder, CameraCaptureSession captureSession,
                                 Handler foreGroundHandler, Handler backgroundHandler, CameraDevice camera,
                                 SharedImageReader imageReader) {
        mPreviewRequestBuilder = previewRequestBuilder;
        mPictureRequestBuilder = pictureRequestBuilder;
        mCaptureSession = captureSession;
        mHandler = foreGroundHandler;
        mBackgroundHandler = backgroundHandler;
        mCamera = camera;
        mPicImageReader = imageReader;
    }

    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        // Acts only on transitions. A repeating preview reports the same AF state frame after
        // frame, and without the equality check below each of those frames would post another
        // completion.
        private void updateAFState(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (null == afState) {
                return;
            }

            if (afState == mLatestAfState) {
                return;
            }

            // 保存最新状态
            mLatestAfState = afState;

            // These four states mean AF has finished: locked (focused or not), or a passive scan
            // that has ended. Scanning and INACTIVE states are ignored, so the pending request
            // keeps waiting.
            if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                    || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED
                    || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {

                mHandler.post(() -> {
                    // 对焦完成
                    if (mPendingAutoFocus != null) {
                        mPendingAutoFocus.doCaptureCompleted(session, request, result);
                        mPendingAutoFocus = null;
                    }
                });
            }
        }

        // Advances the capture state machine on each result. For example, after takePicture(true)
        // the state is WAITING_LOCK. A result with AF FOCUSED_LOCKED and AE SEARCHING starts a
        // precapture (WAITING_PRECAPTURE). AE PRECAPTURE then moves the state to
        // WAITING_NON_PRECAPTURE, and a later AE CONVERGED captures the still (PICTURE_TAKEN).
        // PREVIEW and PICTURE_TAKEN match no case and do nothing.
        private void processCapture(CaptureResult result) {
            switch (mState) {
                case STATE_WAITING_LOCK:
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    // A missing or INACTIVE AF state is taken to mean no focus lock will arrive,
                    // so the still is captured at once. Scanning states fall through and the next
                    // result is checked again.
                    if (null == afState || afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                        captureStillPicture();
                    } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null || aeState == CaptureRequest.CONTROL_AE_STATE_CONVERGED) {
                            captureStillPicture();
                        } else {
                            runPrecaptureSequence();
                        }
                    }
                    break;
                case STATE_WAITING_PRECAPTURE:
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // FLASH_REQUIRED also counts as precapture having started, so the flow moves
                    // on to waiting for AE to leave PRECAPTURE.
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                        mState = STATE_WAITING_NON_PRECAPTURE;
                    }
                    break;
                case STATE_WAITING_NON_PRECAPTURE:
                    // The picture is taken once AE has left PRECAPTURE.
                    Integer aeStateAfterPrecapture = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeStateAfterPrecapture == null || aeStateAfterPrecapture != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        captureStillPicture();
                    }
                    break;
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            updateAFState(session, request, partialResult);
            // While waiting for the lock, a partial result without an AF state is skipped.
            // processCapture treats a missing AF state as "capture now", which would fire the
            // still before focus had locked.
            if (mState != STATE_WAITING_LOCK || partialResult.get(CaptureResult.CONTROL_AF_STATE) != null) {
                processCapture(partialResult);
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            updateAFState(session, request, result);
            processCapture(result);
        }
    };

    /**
     * Values for mState. STATE_PREVIEW is set only by unlockFocus, and STATE_PICTURE_TAKEN stops
     * the state machine until then.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;

    /**
     * Results only drive AF tracking and the state machine when they are delivered to this
     * callback.
     */
    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        return mCaptureCallback;
    }

    /**
     * Cancelling reports a failed focus to the pending request's AutoFocusCallback before the
     * request is dropped.
     */
    public void release(){
        if (null != mPendingAutoFocus) {
            mPendingAutoFocus.cancel();
            mPendingAutoFocus = null;
        }
    }

    /**
     * A null picture builder makes this a no-op. With canTriggerAF the still request uses
     * continuous-picture AF and waits for a focus lock first; otherwise AF is switched off on the
     * still request and the capture goes out immediately.
     */
    public void takePicture(boolean canTriggerAF) {
        if (mPictureRequestBuilder == null){
            return;
        }

        if (canTriggerAF) {
            mPictureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            lockFocus();
        } else {
            mPictureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            captureStillPicture();
        }
    }

    /**
     * Only one autofocus request waits at a time, and a newer one cancels the older with a false
     * result. No AF trigger is sent here: the request completes on the next settled AF state the
     * capture callback sees.
     */
    public void autoFocus(CameraClient client, CameraClient.AutoFocusCallback autoFocusCallback, PendingAutoFocusCallback pendingAutoFocusCallback) {
        if (null != mPendingAutoFocus) {
            mPendingAutoFocus.cancel();
            mPendingAutoFocus = null;
        }

        // 等待对焦完成
        mPendingAutoFocus = new PendingAutoFocus(client, autoFocusCallback, pendingAutoFocusCallback);
    }

    /**
     * The START trigger stays set in the preview builder until unlockFocus resets it to IDLE.
     * mState is set before capture so that the first result is read as waiting for the lock.
     */
    private void lockFocus() {
        try {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);
            mState = STATE_WAITING_LOCK;
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        }
    }

    /**
     * Sends a single AE precapture trigger. The PRECAPTURE_TRIGGER key stays START in the builder
     * until unlockFocus sets it back to IDLE.
     */
    private void runPrecaptureSequence() {
        try {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            mState = STATE_WAITING_PRECAPTURE;
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        }
    }

    private void captureStillPicture() {
        try {
            // Set before the null checks, so the state machine stops reacting even when no still
            // request can be sent.
            mState = STATE_PICTURE_TAKEN;

            if (mCamera == null) {
                return;
            }

            if (null == mPicImageReader || null == mPictureRequestBuilder) {
                return;
            }

            // Once the still completes, unlockFocus releases the AF lock and restarts the preview.
            CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    unlockFocus();
                }
            };

            // Discards captures that are queued or in flight so the still request is handled as
            // soon as possible.
            mCaptureSession.abortCaptures();
            mCaptureSession.capture(mPictureRequestBuilder.build(), captureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        }
    }

    /**
     * Sends one CANCEL trigger to release the AF lock. It then resets both triggers to IDLE before
     * rebuilding the repeating request, since the repeating request would otherwise send START
     * again on every frame. IllegalStateException is caught because Camera2 throws it when the
     * session has been closed.
     */
    private void unlockFocus() {
        try {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            mState = STATE_PREVIEW;

        } catch (CameraAccessException e) {
            Log.w("CameraCaptureManager2", "", e);
        } catch (IllegalStateException ex) {
            Log.w("CameraCaptureManager2", "", ex);
        }
    }

    /**
     * One waiting autofocus request. After cancel, doCaptureCompleted does nothing, so a
     * completion posted earlier cannot report success for a request that has already been
     * cancelled.
     */
    private class PendingAutoFocus {
        private final CameraClient client;
        private final CameraClient.AutoFocusCallback callback;
        private final PendingAutoFocusCallback pendingAutoFocusCallback;
        private boolean cancelled;

        PendingAutoFocus(
                CameraClient client,
                CameraClient.AutoFocusCallback callback,
                PendingAutoFocusCallback pendingAutoFocusCallback) {
            this.client = client;
            this.callback = callback;
            this.pendingAutoFocusCallback = pendingAutoFocusCallback;
        }

        public void cancel() {
            this.cancelled = true;
            if (null != this.callback) {
                this.callback.onAutoFocus(false, this.client);
            }
        }

        private void doCaptureCompleted(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {

            if (cancelled) {
                return;
            }

            if (null != this.pendingAutoFocusCallback) {
                // The AutoFocusCallback is not invoked here. It is handed to
                // pendingAutoFocusCallback along with the settled result, and that callback
                // decides what to report.
                this.pendingAutoFocusCallback.onAutoFocusComplete(session, request, result, callback);
            }
        }
    }

    public interface PendingAutoFocusCallback {
        void onAutoFocusComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result, CameraClient.AutoFocusCallback callback);
    }
}
