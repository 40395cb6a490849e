/*
 * Watches completed camera2 capture results for changes in autofocus state and for scene-change
 * detection, and turns those changes into callbacks. Each completed capture goes through
 * handleFocusResult. It compares the AF state with the last one seen and posts a bit mask of
 * events to the handler. dispatchFocusEvent then runs on that handler: it hands a settled AF state
 * to the single pending focus request and passes a detected scene change to the result consumer.
 * requestFocus and cancelPendingFocus replace or drop that one pending request. The dispatch code
 * reads and clears the same pendingFocus field, so the field is shared between those callers and
 * the tasks posted to the handler.
 */
package com.taobao.device.camera.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;

import com.taobao.device.camera.CameraApi;
import com.taobao.device.log.CameraLogger;
import com.taobao.device.utils.ResultConsumer;

import java.util.concurrent.Callable;

@RequiresApi(21)
public class AutoFocusCaptureCallback extends CameraCaptureSession.CaptureCallback {
    /**
     * Starts at -1, which matches no AF state value, so the first completed result always counts
     * as an AF change.
     */
    private int lastAfState = -1;
    private CaptureRequest.Builder builder;
    private Callable<CaptureRequest.Builder> builderFactory;

    /**
     * At most one focus request waits at a time; a new request cancels the old one.
     */
    private PendingFocus pendingFocus;
    private ResultConsumer<CaptureRequest, CaptureResult> resultConsumer;
    private Handler handler, callbackHandler;
    private CameraCaptureSession session;
    private FocusDeadlineCallback focusDeadlineCallback;

    public AutoFocusCaptureCallback(CaptureRequest.Builder builder, Callable<CaptureRequest.Builder> builderFactory, CameraCaptureSession session, Handler handler, Handler callbackHandler) {
        this.builder = builder;
        this.builderFactory = builderFactory;
        this.session = session;
        this.handler = handler;
        this.callbackHandler = callbackHandler;
    }

    public void setResultConsumer(ResultConsumer<CaptureRequest, CaptureResult> resultConsumer) {
        this.resultConsumer = resultConsumer;
    }

    /**
     * The request's focus callback hears false before the request is dropped.
     */
    public void cancelPendingFocus() {
        if (pendingFocus != null) {
            pendingFocus.cancel();
            pendingFocus = null;
        }
    }

    /**
     * Any earlier request is cancelled first, so its callback hears false before the new request
     * takes its place; the new request is answered by the next settled AF state that
     * dispatchFocusEvent sees.
     */
    public void requestFocus(CameraApi remoteController, CameraApi.AutoFocusCallback focusCallback, AutoFocusListener listener) {
        if (pendingFocus != null) {
            pendingFocus.cancel();
            pendingFocus = null;
        }
        pendingFocus = new PendingFocus(remoteController, focusCallback, listener);
    }

    /**
     * Bit flags combined into one int, so a single posted task can carry both an AF change and a
     * scene change.
     */
    private static final int EVENT_AF = 0x02;
    private static final int EVENT_SCENE_CHANGE = 0x01;

    private void handleFocusResult(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        int afEvents = 0;
        // A result without an AF state reads as INACTIVE, so a missing key that follows a real
        // state still counts as a change.
        int result = CameraCharacteristicUtils.getResultInt(partialResult, CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_INACTIVE);
        if (result != lastAfState) {
            lastAfState = result;
            afEvents |= EVENT_AF;
        }
        // The scene-change key exists only from API 28, so older devices never raise
        // EVENT_SCENE_CHANGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int sceneChange = CameraCharacteristicUtils.getResultInt(partialResult, CaptureResult.CONTROL_AF_SCENE_CHANGE, CaptureResult.CONTROL_AF_SCENE_CHANGE_NOT_DETECTED);
            if (CaptureResult.CONTROL_AF_SCENE_CHANGE_DETECTED == sceneChange) {
                afEvents |= EVENT_SCENE_CHANGE;
            }
        }
        if (afEvents != 0) {
            // Copied into an effectively final local so the lambda can capture it.
            int afTmp = afEvents;
            // Dispatch runs on handler rather than on the capture-callback thread; for example, a
            // change from ACTIVE_SCAN to FOCUSED_LOCKED posts mask 0x02, and the same change with
            // a detected scene change posts 0x03.
            handler.post(() -> dispatchFocusEvent(afTmp, result, session, request, partialResult));
            lastAfState = result;
        }
    }


    private void dispatchFocusEvent(int eventVal, int afState, CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
        if ((eventVal & EVENT_AF) != 0) {
            // Only these four settled states finish a request; scanning and inactive states leave
            // it waiting for a later change.
            switch (afState) {
                case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED: {
                    if (pendingFocus != null) {
                        pendingFocus.deliver(session, request, result);
                        // Cleared after delivery so each request is answered at most once.
                        pendingFocus = null;
                    }
                }
            }
        }
        // Scene changes reach the consumer whether or not a focus request is waiting.
        if ((eventVal & EVENT_SCENE_CHANGE) != 0) {
            if (resultConsumer != null) {
                resultConsumer.accept(request, result);
            }
        }
    }

    /**
     * Holds the callbacks of one focus request; the cancelled flag stops delivery once cancel has
     * run.
     */
    private class PendingFocus {

        private final CameraApi controller;
        private final AutoFocusListener listener;
        private final CameraApi.AutoFocusCallback focusCallback;
        private boolean cancelled = false;

        PendingFocus(CameraApi controller, CameraApi.AutoFocusCallback focusCallback, AutoFocusListener listener) {
            this.controller = controller;
            this.focusCallback = focusCallback;
            this.listener = listener;
        }

        /**
         * Reports failure through the focus callback only; the listener is not called.
         */
        public void cancel() {
            cancelled = true;
            if (focusCallback != null) {
                focusCallback.onAutoFocus(false, controller);
            }
        }

        private void deliver(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
            // A cancelled request never reaches the listener; otherwise the listener gets the
            // result together with focusCallback, so it can report the outcome itself.
            if (cancelled) return;
            if (listener != null) {
                listener.onAutoFocusComplete(session, request, result, focusCallback);
            }
        }
    }

    public interface AutoFocusListener {
        void onAutoFocusComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result, CameraApi.AutoFocusCallback focusCallback);
    }

    private class FocusDeadlineCallback extends CameraCaptureSession.CaptureCallback {

        private long deadline;
        private boolean done;

        public long getDeadline() {
            return deadline;
        }

        boolean isDone() {
            return done;
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            done = true;
        }
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        handleFocusResult(session, request, result);
        if (focusDeadlineCallback != null) {
            long uptime = SystemClock.uptimeMillis();
            if (uptime < focusDeadlineCallback.getDeadline()) {
                if (focusDeadlineCallback.isDone()) {
                    return;
                }
            } else {
                CameraLogger.error("CameraCaptureManager2", "capture step deadline reached: " + focusDeadlineCallback);
            }
        }
    }

    /**
     * Returns this same object for callers that expect a plain CaptureCallback.
     */
    public CameraCaptureSession.CaptureCallback asCallback() {
        return this;
    }
}
