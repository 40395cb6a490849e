package com.taobao.taopai.camera.capture;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.api.camera.CameraController;

import java.util.concurrent.Callable;

/**
 * The repeating request's capture callback of {@link Camera2Controller}: follows the autofocus
 * state for a pending focus task, hands scene changes to the result consumer and sends still
 * captures.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraCaptureManager extends CameraCaptureSession.CaptureCallback {

    public interface ResultConsumer {
        void accept(CaptureRequest request, CaptureResult result);
    }

    public interface FocusResultHandler {
        void onFocusResult(CameraCaptureSession session, CaptureRequest request, CaptureResult result,
                           CameraController.CompletionHandler completion);
    }

    private final Callable<CaptureRequest.Builder> stillRequestFactory;
    private final CameraCaptureSession session;
    private final Handler handler;
    private final Handler cameraHandler;
    private final ErrorReporter errorLogger;

    /**
     * -1 is never a valid AF state, so the first result always counts as a change.
     */
    private int lastAfState = -1;
    private ResultConsumer resultConsumer;
    private FocusTask focusTask;

    private class FocusTask {
        final CameraController camera;
        final CameraController.CompletionHandler completion;
        final FocusResultHandler resultHandler;

        FocusTask(CameraController camera, CameraController.CompletionHandler completion, FocusResultHandler resultHandler) {
            this.camera = camera;
            this.completion = completion;
            this.resultHandler = resultHandler;
        }

        /**
         * A cancelled task reports failure to its completion at once.
         */
        void cancel() {
            if (completion != null) {
                completion.onComplete(false, camera);
            }
        }
    }

    public CameraCaptureManager(CaptureRequest.Builder builder, Callable<CaptureRequest.Builder> stillRequestFactory,
                                CameraCaptureSession session, Handler handler, Handler cameraHandler,
                                ErrorReporter errorLogger) {
        this.stillRequestFactory = stillRequestFactory;
        this.session = session;
        this.handler = handler;
        this.cameraHandler = cameraHandler;
        this.errorLogger = errorLogger;
    }

    public CameraCaptureSession.CaptureCallback getCallback() {
        return this;
    }

    public void setResultConsumer(ResultConsumer consumer) {
        this.resultConsumer = consumer;
    }

    /**
     * Only one focus task is pending; an earlier one is cancelled first. The new task completes
     * on a later AF state change that settles (locked or passive).
     */
    public void startFocusTask(CameraController camera, CameraController.CompletionHandler completion, FocusResultHandler resultHandler) {
        cancelFocusTask();
        focusTask = new FocusTask(camera, completion, resultHandler);
    }

    public void cancelFocusTask() {
        FocusTask task = focusTask;
        focusTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Sends one still capture built by the factory; a null builder (no still output) sends
     * nothing. The image arrives through the still capture reader.
     */
    public void startCapture() {
        try {
            CaptureRequest.Builder still = stillRequestFactory.call();
            if (still != null) {
                session.capture(still.build(), null, cameraHandler);
            }
        } catch (Exception e) {
            errorLogger.reportException(e);
        }
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Integer afValue = result.get(CaptureResult.CONTROL_AF_STATE);
        int afState = afValue != null ? afValue : CameraMetadata.CONTROL_AF_STATE_INACTIVE;
        boolean afChanged = afState != lastAfState;
        lastAfState = afState;

        boolean sceneChanged = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Integer scene = result.get(CaptureResult.CONTROL_AF_SCENE_CHANGE);
            sceneChanged = scene != null && scene == CameraMetadata.CONTROL_AF_SCENE_CHANGE_DETECTED;
        }

        if (afChanged || sceneChanged) {
            boolean changed = afChanged;
            boolean scene = sceneChanged;
            handler.post(() -> dispatchResult(changed, scene, afState, session, request, result));
        }
    }

    /**
     * Runs on the main handler. INACTIVE and ACTIVE_SCAN leave a focus task waiting; each task
     * completes at most once.
     */
    private void dispatchResult(boolean afChanged, boolean sceneChanged, int afState,
                                CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
        if (afChanged && afState != CameraMetadata.CONTROL_AF_STATE_INACTIVE
                && afState != CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN) {
            FocusTask task = focusTask;
            if (task != null) {
                focusTask = null;
                task.resultHandler.onFocusResult(session, request, result, task.completion);
            }
        }

        if (sceneChanged) {
            ResultConsumer consumer = resultConsumer;
            if (consumer != null) {
                consumer.accept(request, result);
            }
        }
    }
}
