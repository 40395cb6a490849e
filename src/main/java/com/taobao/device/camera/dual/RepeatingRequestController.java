/*
 * Acts as the capture callback of a repeating Camera2 request and turns its results into autofocus
 * and scene-change events. Each completed capture goes through processResult, which builds a bit
 * mask and posts dispatchResult to handler only when that mask is non-zero. On handler, a pending
 * autofocus registered by startAutoFocus is completed once its AF state settles, and scene changes
 * are forwarded to the result listener. Both startAutoFocus and cancelAutoFocus first cancel any
 * earlier pending request, which reports failure to that request's callback.
 */
package com.taobao.device.camera.dual;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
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
public class RepeatingRequestController extends CameraCaptureSession.CaptureCallback {
    /**
     * -1 is not a Camera2 AF state, so the first state read is normally treated as a change.
     */
    private int lastAfState = -1;
    private CaptureRequest.Builder builder;
    private Callable<CaptureRequest.Builder> builderFactory;
    private CameraCaptureSession session;
    /**
     * The thread on which dispatchResult runs, so autofocus completion and scene-change callbacks
     * are delivered there.
     */
    private Handler handler;
    private Handler callbackHandler;
    /**
     * Holds at most one pending autofocus. startAutoFocus replaces it, and cancelAutoFocus or a
     * settled AF state clears it.
     */
    private PendingAutoFocus autoFocusRequest;
    private StepCallback stepCallback;
    private ResultConsumer<CaptureRequest, CaptureResult> resultListener;

    /**
     * Represents one autofocus request. cancel reports failure to the plain callback at once and
     * marks the request cancelled. notifyComplete passes the result and the plain callback to the
     * completion listener, which reports success or failure itself.
     */
    private class PendingAutoFocus {
        private final CameraApi camera;
        private final CameraApi.AutoFocusCallback listener;
        private final AutoFocusCompleteListener autoFocusListener;
        private boolean cancelled;

        PendingAutoFocus(CameraApi camera, CameraApi.AutoFocusCallback listener, AutoFocusCompleteListener autoFocusListener) {
            this.camera = camera;
            this.listener = listener;
            this.autoFocusListener = autoFocusListener;
        }

        public void cancel() {
            cancelled = true;
            CameraApi.AutoFocusCallback cur = this.listener;
            if (cur != null) {
                cur.onAutoFocus(false, camera);
            }
        }

        private void notifyComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
            // Drops a completion that arrives after cancel, for example when dispatchResult had
            // already read this request before it was cancelled.
            if (cancelled) {
                return;
            }
            AutoFocusCompleteListener listener = this.autoFocusListener;
            if (listener != null) {
                listener.onAutoFocusComplete(session, request, result, this.listener);
            }
        }
    }

    /**
     * Records through onCaptureStarted whether the capture it follows has begun. It also exposes a
     * deadline in uptime milliseconds, which onCaptureCompleted compares against
     * SystemClock.uptimeMillis.
     */
    private class StepCallback extends CameraCaptureSession.CaptureCallback {

        private boolean started;
        private long deadline;

        boolean isStarted() {
            return started;
        }

        public long getDeadline() {
            return deadline;
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            started = true;
        }
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session,
                                   CaptureRequest request,
                                   TotalCaptureResult result) {
        // Every completed result is processed before the step callback is checked, so AF and scene
        // tracking never depend on the step state.
        processResult(session, request, result);

        if (stepCallback != null) {
            long time = SystemClock.uptimeMillis();
            // Logs an error once the uptime clock has reached the step deadline, for example when
            // the time is 5000 and the deadline is 4800.
            if (time >= stepCallback.getDeadline()) {
                CameraLogger.error("CameraCaptureManager2", "capture step deadline reached: " + stepCallback);
            } else {
                boolean shouldBreak = stepCallback.isStarted();

                if (shouldBreak) {
                    return;
                }
            }
        }
    }

    /**
     * Runs inside the capture callback and only works out what changed. All listener work is
     * deferred to handler.
     */
    private void processResult(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
        // handle auto focus.
        int afState = CameraCapabilityUtils.getResultInt(result, CaptureResult.CONTROL_AF_STATE, CameraMetadata.CONTROL_AF_STATE_INACTIVE);
        // Bit 2 marks an AF-state change and bit 1 marks a detected scene change. For example, a
        // move from ACTIVE_SCAN to FOCUSED_LOCKED together with a scene change gives mask 3.
        int mask = 0;

        // Comparing against the last seen state means a state that repeats over many frames is
        // reported only once.
        if (afState != lastAfState) {
            mask |= 2;
            lastAfState = afState;
        }

        // CONTROL_AF_SCENE_CHANGE exists only from API 28, so on older devices bit 1 is never set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // detect scene change.
            int scene = CameraCapabilityUtils.getResultInt(result, CaptureResult.CONTROL_AF_SCENE_CHANGE, CameraMetadata.CONTROL_AF_SCENE_CHANGE_NOT_DETECTED);

            if (CameraMetadata.CONTROL_AF_SCENE_CHANGE_DETECTED == scene) {
                mask |= 1;
            }
        }

        if (mask != 0) {
            // mask is reassigned above, so the lambda needs a final copy of it. The lambda also
            // captures session, request and result for the later dispatch.
            int maskSnapshot = mask;
            int afStateSnapshot = afState;
            handler.post(() -> dispatchResult(maskSnapshot, afStateSnapshot, session, request, result));

            lastAfState = afState;
        }
    }

    /**
     * Runs on `handler`. A pending autofocus completes on the first AF-state change that lands in
     * a locked or settled passive state; INACTIVE, ACTIVE_SCAN and PASSIVE_SCAN leave it waiting.
     * Clearing the field makes each request complete at most once.
     */
    private void dispatchResult(int mask, int afState, CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
        if ((mask & 2) != 0) {
            if (afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || afState == CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED
                    || afState == CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED
                    || afState == CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
            ) {
                PendingAutoFocus afRequest = autoFocusRequest;
                if (afRequest != null) {
                    afRequest.notifyComplete(session, request, result);
                    autoFocusRequest = null;
                }
            }
        }

        // Scene-change results go to the listener as they are, whether or not an autofocus is
        // pending.
        if ((mask & 1) != 0) {
            ResultConsumer<CaptureRequest, CaptureResult> listener = resultListener;
            if (listener != null) {
                listener.accept(request, result);
            }
        }
    }

    /**
     * handler decides where dispatchResult runs. The builder, factory, session and callback
     * handler are stored as given.
     */
    public RepeatingRequestController(CaptureRequest.Builder builder, Callable<CaptureRequest.Builder> builderFactory, CameraCaptureSession session, Handler handler, Handler callbackHandler) {
        this.builder = builder;
        this.builderFactory = builderFactory;
        this.session = session;
        this.handler = handler;
        this.callbackHandler = callbackHandler;
    }

    /**
     * Returns this object itself, so the caller registers this controller as the callback of the
     * repeating request.
     */
    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        return this;
    }

    /**
     * Sets the single receiver of results whose capture reported a scene change. A later call
     * replaces it rather than adding another.
     */
    public void setResultListener(ResultConsumer<CaptureRequest, CaptureResult> listener) {
        this.resultListener = listener;
    }

    /**
     * Called on handler when a pending autofocus settles. It receives the plain callback so the
     * listener can decide the reported outcome from the result.
     */
    public interface AutoFocusCompleteListener {
        void onAutoFocusComplete(CameraCaptureSession session,
                                 CaptureRequest request, CaptureResult result, CameraApi.AutoFocusCallback callback);
    }

    /**
     * Reports failure to the pending request's callback before dropping it, and does nothing when
     * no request is pending.
     */
    public void cancelAutoFocus() {
        if (autoFocusRequest != null) {
            autoFocusRequest.cancel();
            autoFocusRequest = null;
        }
    }

    /**
     * A new request supersedes an old one: the old callback is told that focus failed. The new
     * request then waits for the next AF-state change that lands in a settled state. This method
     * only registers interest and sends nothing to the camera.
     */
    public void startAutoFocus(CameraApi camera, CameraApi.AutoFocusCallback listener, AutoFocusCompleteListener autoFocusListener) {
        if (autoFocusRequest != null) {
            autoFocusRequest.cancel();
            autoFocusRequest = null;
        }

        autoFocusRequest = new PendingAutoFocus(camera, listener, autoFocusListener);
    }
}
