/*
 * Runs one Android camera2 device: it opens the camera chosen by lens facing, builds a repeating
 * preview request for the display surface and, when a frame listener exists, a YUV image reader,
 * and creates a capture session that also holds a JPEG still reader. Device and session callbacks
 * are reposted to callbackHandler and act only when not cancelled and when they refer to the
 * current device or session. Camera work runs with cameraHandler on its own HandlerThread, which
 * also takes messages that update output configs and the listener list used there. The expected
 * order is setCameraFacing and output sizes, then start; the device opening sets up outputs and
 * readers, the session starts once the surface is ready, and the configured session applies AF, AE
 * and fps before the first repeating request. Brightness, zoom, focus and exposure lock change
 * previewRequestBuilder and submit it again.
 */
package com.taobao.device.camera.camera2;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Pair;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraApi.AutoFocusCallback;
import com.taobao.device.camera.CameraApi.CameraCallback;
import com.taobao.device.camera.CameraApi.FrameListener;
import com.taobao.device.camera.CameraFacade;
import com.taobao.device.camera.CameraStats;
import com.taobao.device.camera.CameraUtils;
import com.taobao.device.camera.PreviewParams;
import com.taobao.device.camera.frame.FrameBuffer;
import com.taobao.device.camera.frame.FrameConfig;
import com.taobao.device.camera.frame.FrameSource;
import com.taobao.device.camera.frame.ImageReaderHolder;
import com.taobao.device.camera.frame.ReleasableSurfaceHolder;
import com.taobao.device.view.TextureSurfaceHolder;
import com.taobao.device.log.CameraLogger;
import com.taobao.device.camera.base.AbstractCameraDevice;
import com.taobao.living.utils.TrackUtils;
import com.taobao.trtc.utils.TrtcLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler.Callback takes output configs and listener lists on the camera thread, and
 * SurfaceHolder.Callback rebuilds the session when the display surface is created.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Impl extends AbstractCameraDevice
        implements Handler.Callback, SurfaceHolder.Callback {

    private final CameraCallback eventCallback;
    private CameraManager cameraManager;
    private Handler callbackHandler;
    private String cameraId;
    private DeviceStateCallback deviceCallback;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private SessionStateCallback sessionCallback;
    private AutoFocusCaptureCallback captureController;
    /**
     * When true, sessions are created on AsyncTask.SERIAL_EXECUTOR, and a cancelled open closes
     * its device on that same executor.
     */
    private boolean asyncSessionCreate;
    /**
     * Set by computeFpsRange to (minFps, maxFps) and null until that first runs.
     */
    private Pair<Integer, Integer> fpsRange;
    /**
     * -1 means nothing is pending. Otherwise it holds an AE compensation step that
     * createCaptureRequest applies once and then clears.
     */
    int pendingBrightness = -1;
    /**
     * Written only on the camera thread through handleMessage message 2, and used to tag still
     * frames.
     */
    private FrameConfig stillOutput;
    private int pendingIndex;
    /**
     * Written only on the camera thread through handleMessage message 1, and used to tag every
     * preview frame in dispatchFrame.
     */
    private FrameConfig previewOutput;
    /**
     * Runs on cameraHandler for each JPEG from the still reader. With no frameSink the frame is
     * released at once because nothing would take it; otherwise it is tagged with stillOutput and
     * pendingIndex.
     */
    private ImageReader.OnImageAvailableListener stillImageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            long cost = SystemClock.elapsedRealtime() - openTime;
            CameraLogger.info("Camera2", "onImageAvailable " + cost);
            // An image has been captured
            FrameSource<Image> frame = stillReader.acquireFrame();
            if (frame == null) {
                return;
            }
            if (frameSink == null) {
                frame.release();
                return;
            }

            FrameConfig config = stillOutput;
            if (config != null) {
                frame.setIndexedConfig(config, pendingIndex);
            }
        }
    };

    private SurfaceHolder surfaceHolder;
    /**
     * Session creation needs this to be true. surfaceCreated sets it, and surfaceDestroyed or
     * replacing the holder clears it.
     */
    private boolean surfaceReady;
    /**
     * Feeds the orientation math in configureOutputs; the preview config stores its negation as
     * rotation.
     */
    private int displayRotation;
    private int aeMode = CameraMetadata.CONTROL_AE_MODE_ON;
    private int flashMode = CameraMetadata.FLASH_MODE_OFF;

    /**
     * Together with minFps this forms the requested AE target range, [20, 30] by default.
     * ParameterSetter keys 1 and 3 change it.
     */
    private int maxFps = 30;
    private int minFps = 20;
    @NonNull
    private FrameConfig previewSize = new FrameConfig();
    private FrameConfig pictureSize = new FrameConfig();
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private CaptureRequest.Builder previewRequestBuilder;
    private ImageReaderHolder previewReader;
    private ImageReaderHolder stillReader;
    /**
     * Owned by the calling thread and holding at most one listener. dispatchFrame instead iterates
     * pendingListeners, a copy handed to the camera thread.
     */
    private List<FrameListener> frameListeners = new ArrayList<>();
    private OutputSizes outputSizes = new OutputSizes();
    /**
     * 0 or less leaves the still template's JPEG quality unchanged.
     */
    private byte jpegQuality = 0;
    private CameraCharacteristicsWrapper cameraInfo;
    /**
     * 1 means no crop. setZoom moves it in steps of 0.05, and stop resets it.
     */
    private float zoomRatio = 1;
    private FrameBuffer frameSink;
    private long openTime;
    /**
     * Count of frames in the last completed window of at least one second; it stays 0 while no
     * preview reader delivers frames.
     */
    private int fps = 0;
    private int frameCount = 0;
    private long fpsWindowStart = 0;
    private final ParameterSetter parameterSetter;
    private List<FrameListener> pendingListeners = new ArrayList<>();

    /**
     * Only stores its collaborators; no camera is chosen or opened until setCameraFacing and
     * start.
     */
    public Camera2Impl(
            CameraManager cameraManager,
            CameraCallback eventCallback,
            Handler callbackHandler,
            boolean asyncSessionCreate) {
        this.parameterSetter = new ParameterSetter();
        this.eventCallback = eventCallback;
        this.cameraManager = cameraManager;
        this.callbackHandler = callbackHandler;
        this.asyncSessionCreate = asyncSessionCreate;
    }

    @Override
    public int getFps() {
        return this.fps;
    }

    @Override
    public Pair<Integer, Integer> getFpsRange() {
        return this.fpsRange;
    }

    @Override
    public CameraFacade getCameraInfo() {
        return this.cameraInfo;
    }

    @Override
    @Nullable
    public PreviewParams getOutputSizes() {
        return this.outputSizes;
    }

    @Override
    public void start() {
        try {
            this.startCameraThread();
            this.openCamera();
        } catch (Exception e) {
            CameraLogger.error("Camera2", "", e);
            this.postError(e);
        }

        CameraLogger.info("Camera2", "Camera start");
    }

    @Override
    public void stop() {
        this.releaseSession();
        if (this.deviceCallback != null) {
            this.deviceCallback.cancel();
            this.deviceCallback = null;
        }

        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }

        if (this.previewReader != null) {
            this.previewReader.release();
            this.previewReader = null;
        }

        if (this.stillReader != null) {
            this.stillReader.release();
            this.stillReader = null;
        }

        this.zoomRatio = 1.0F;
        this.stopCameraThread();
        CameraLogger.info("Camera2", "Camera stop");
    }

    /**
     * Cancelling sessionCallback makes a session that finishes configuring later close itself
     * instead of becoming current. The queued focus reset is removed so it cannot touch a dead
     * request.
     */
    private void releaseSession() {
        if (this.focusResetTask != null) {
            this.callbackHandler.removeCallbacks(this.focusResetTask);
        }

        if (this.sessionCallback != null) {
            this.sessionCallback.cancel();
            this.sessionCallback = null;
        }

        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }

        if (this.captureController != null) {
            this.captureController.cancelPendingFocus();
            this.captureController = null;
        }
    }

    private void onDeviceOpened(CameraDevice device) {
        // Clearing deviceCallback lets a later openCamera start a new open, since openCamera
        // refuses while one is pending.
        this.deviceCallback = null;
        this.cameraDevice = device;
        this.eventCallback.onCameraOpened(this);
        CameraLogger.info("Camera2", "doDeviceOpened: do configure");
        this.configureCamera();
    }

    private void configureCamera() {
        // Readers must be built after configureOutputs, because they read previewSize and
        // pictureSize. startCaptureSession does nothing until the surface is ready; surfaceCreated
        // retries it then. Exceptions are only logged.
        try {
            if (this.configureOutputs()) {
                this.createPreviewReader();
                this.createStillReader();
                this.sendPreviewSize();
                this.startCaptureSession();
            }
        } catch (Exception e) {
            CameraLogger.error("Camera2", "", e);
        }
    }

    private void onDeviceClosed(CameraDevice device) {
        // Closes reported for a device other than the current one come from an earlier open and
        // are dropped.
        if (this.cameraDevice != device) {
            CameraLogger.warn("Camera2", "device close event ignored");
        } else {
            this.deviceCallback = null;
            this.cameraDevice = null;
            this.eventCallback.onCameraClosed(this);
        }
    }

    private void onDeviceError(CameraDevice device, int errorCode) {
        // With no current device, an error is for a device this object never adopted, so that
        // device is closed and the pending open is cancelled. The identity check below then logs
        // it as ignored.
        if (this.cameraDevice == null) {
            device.close();
            if (this.deviceCallback != null) {
                this.deviceCallback.cancel();
                this.deviceCallback = null;
            }
        }
        if (this.cameraDevice != device) {
            CameraLogger.warn("Camera2", "device error event ignored");
        } else {
            // stop runs before the error reaches the event callback, so the listener sees a fully
            // torn-down camera.
            this.stop();
            this.eventCallback.onCameraError(this, errorCode, new Exception());
        }
    }

    private void onDeviceDisconnected(CameraDevice device) {
        // Only the current device's disconnect tears down, and it does so through stop without an
        // event callback.
        if (this.cameraDevice != device) {
            return;
        }

        this.stop();
    }

    private void onSessionConfigured(CameraCaptureSession session) {
        try {
            CameraLogger.info("Camera2", "doSessionConfigured, guardedSessionConfigured");
            this.doSessionConfigured(session);
        } catch (Throwable e) {
            CameraLogger.error("Camera2", "doSessionConfigured exception:", e);
        }
    }

    private void doSessionConfigured(CameraCaptureSession session) throws Throwable {
        // previewRequestBuilder is already set here, since createCaptureRequest runs before the
        // session is requested. The controller must exist before updatePreview, which submits
        // nothing while captureController is null.
        this.sessionCallback = null;
        this.captureSession = session;
        this.captureController = new AutoFocusCaptureCallback(this.previewRequestBuilder, () -> {
            return this.createStillCaptureRequest();
        }, this.captureSession, this.callbackHandler, this.cameraHandler);
        // Each result the controller hands over resets AE metering to the full sensor and submits
        // the request again.
        this.captureController.setResultConsumer((request, result) -> {
            this.onSceneChanged(request, result);
        });
        // AF, AE, flash and fps values go into the builder before the first repeating request, so
        // the preview starts with them.
        this.updateAutoFocusMode();
        this.applyAeAndFlash();
        this.applyFpsRange();
        CameraLogger.info("Camera2", "updatePreview: guardedSessionConfigured");
        this.updatePreview();
        this.eventCallback.onPreviewStarted(this);
        this.sendPreviewSize();
        this.eventCallback.onConfigured(this);
    }

    private void onSessionConfigureFailed(CameraCaptureSession session) {
        this.sessionCallback = null;
        // Session configuration failure is reported with error code 0.
        this.eventCallback.onCameraError(this, 0, new Exception());
    }

    private void onSessionClosed(CameraCaptureSession session) {
        // Close events from sessions replaced earlier are ignored, so they cannot release the
        // current one.
        if (this.captureSession != session) {
            return;
        }

        this.releaseSession();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        // The old holder stops sending callbacks, and the surface counts as not ready until the
        // new holder reports surfaceCreated.
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(this);
            this.surfaceReady = false;
        }

        this.surfaceHolder = holder;
        this.surfaceHolder.addCallback(this);
    }

    @Override
    public void setBrightness(int brightness) {
        if (brightness <= 100 && brightness >= 0) {
            if (this.isCameraOpened()) {
                if (this.cameraInfo == null) {
                    return;
                }

                CameraCharacteristics cameraCharacteristics = null;

                try {
                    cameraCharacteristics = this.cameraManager.getCameraCharacteristics(this.cameraId);
                    if (cameraCharacteristics == null) {
                        return;
                    }

                    Range<Integer> aeCompensationRange = (Range<Integer>) cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                    if (aeCompensationRange != null) {
                        int minExposureCompensation = aeCompensationRange.getLower();
                        int maxExposureCompensation = aeCompensationRange.getUpper();
                        // Example with range [-12, 12]: brightness 75 gives -12 + 24 * 0.75 = 6,
                        // and brightness 30 gives -4.8, cut to -4.
                        int exposureCompensation = (int) ((float) minExposureCompensation + (float) (maxExposureCompensation - minExposureCompensation) * ((float) brightness / 100.0F));
                        if (this.previewRequestBuilder != null) {
                            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
                            CameraLogger.info("Camera2", "updatePreview: setBrightness");
                            this.updatePreview();
                        } else {
                            // Before a preview request exists the value is stored here and applied
                            // when the request is built. It is
                            // kept as a compensation step, not as a 0..100 brightness.
                            this.pendingBrightness = exposureCompensation;
                        }
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CameraLogger.info("Camera2", "setBrightness parameter error, brightness: " + brightness);
        }

    }

    @Override
    public int getBrightness() {
        if (this.isCameraOpened()) {
            if (this.cameraInfo == null || this.previewRequestBuilder == null) {
                return -1;
            }

            CameraCharacteristics cameraCharacteristics = null;

            try {
                cameraCharacteristics = this.cameraManager.getCameraCharacteristics(this.cameraId);
                if (cameraCharacteristics == null) {
                    return -1;
                }

                Range<Integer> aeCompensationRange = (Range<Integer>) cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                if (aeCompensationRange != null) {
                    int minExposureCompensation = aeCompensationRange.getLower();
                    int maxExposureCompensation = aeCompensationRange.getUpper();
                    // An empty range means exposure compensation is not supported
                    if (maxExposureCompensation == minExposureCompensation) {
                        return -1;
                    }
                    int exposureCompensation = (Integer) this.previewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
                    return (exposureCompensation - minExposureCompensation) * 100 / (maxExposureCompensation - minExposureCompensation);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @Override
    public void setExposureLock(boolean lock) {
        if (this.isCameraOpened()) {
            if (this.captureSession == null) {
                return;
            }

            if (this.captureController == null) {
                return;
            }

            if (this.cameraInfo == null) {
                return;
            }

            if (this.previewRequestBuilder != null) {
                if (lock) {
                    this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
                    this.previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, true);
                } else {
                    this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
                    this.previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);
                }

                try {
                    CameraLogger.info("Camera2", "setExposureLock: " + lock);
                    this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), this.captureController.asCallback(), this.cameraHandler);
                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void setCameraFacing(int facing) {
        if (this.cameraInfo == null || this.cameraInfo.getFacing(3) != facing) {
            String foundCameraId = this.findCameraIdByFacing(facing);
            if (foundCameraId != null) {
                CameraCharacteristics cameraCharacteristics = null;

                try {
                    cameraCharacteristics = this.cameraManager.getCameraCharacteristics(foundCameraId);
                    if (cameraCharacteristics == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                this.cameraId = foundCameraId;
                this.createCameraInfo(foundCameraId, cameraCharacteristics);
                if (this.isCameraOpened()) {
                    this.stop();

                    try {
                        this.start();
                    } catch (Exception e) {
                        CameraLogger.error("Camera2", "", e);
                    }
                }

            }
        }
    }

    private void createCameraInfo(String key, CameraCharacteristics cameraCharacteristics) {
        try {
            this.cameraInfo = new CameraCharacteristicsWrapper(key, cameraCharacteristics);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getFacing() {
        return this.cameraInfo == null ? 1 : this.cameraInfo.getFacing(3);
    }

    @Override
    public void setZoom(boolean trans) {
        if (this.isCameraOpened()) {
            if (this.cameraInfo == null) {
                return;
            }

            if (this.previewRequestBuilder == null) {
                return;
            }

            float step = 0.05F;
            float hypZoomRatio = this.cameraInfo.getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            CameraLogger.debug("Camera2", "maxZoom = " + hypZoomRatio);
            Rect activeArraySize = (Rect) this.cameraInfo.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (activeArraySize == null) {
                return;
            }

            if (trans) {
                // Near the limit the step shrinks to land exactly on the max. With max 4 and zoom
                // 3.98 the step is 0.02, and at the max it is 0.
                if (hypZoomRatio - this.zoomRatio <= step) {
                    step = hypZoomRatio - this.zoomRatio;
                }

                this.zoomRatio += step;
            } else {
                if (this.zoomRatio - step < 1.0F) {
                    step = this.zoomRatio - 1.0F;
                }

                this.zoomRatio -= step;
            }

            float sensorFactor = 1.0F / this.zoomRatio;
            int cropW = activeArraySize.width() - Math.round((float) activeArraySize.width() * sensorFactor);
            int cropH = activeArraySize.height() - Math.round((float) activeArraySize.height() * sensorFactor);
            // The total crop is rounded down to a multiple of 8 before halving, so each margin is
            // a multiple of 4. For a 4000x3000 array at zoom 2: cropW = 2000, giving margin 1000;
            // cropH = 1500, rounded to 1496, giving margin 748. The rect is (1000, 748, 3000,
            // 2252).
            cropW -= cropW & 7;
            cropH -= cropH & 7;
            cropW /= 2;
            cropH /= 2;
            Rect zoomRect = new Rect(cropW, cropH, activeArraySize.width() - cropW, activeArraySize.height() - cropH);
            CameraLogger.debug("Camera2", "ZOOM = " + zoomRect);
            this.previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
            CameraLogger.info("Camera2", "updatePreview: zoom");
            this.updatePreview();
        }
    }

    @Override
    public void focusAt(float pointX, float pointY, float length, AutoFocusCallback cb) {
        if (!this.isCameraOpened() || this.captureSession == null || this.captureController == null || this.cameraInfo == null) {
            if (cb != null) {
                cb.onAutoFocus(false, this);
            }

        } else {
            Rect activeArraySize = (Rect) this.cameraInfo.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            int sensorW = activeArraySize.width();
            int sensorH = activeArraySize.height();
            // The region is 15% of each sensor dimension. For a 4000x3000 array mx = 300 and my =
            // 225, so point (0.5, 0.25) gives a 600x450 region at (700, 1275) with weight 1000.
            // Origins below 0 are clamped to 0.
            int mx = 150 * sensorW / 2000;
            int my = 150 * sensorH / 2000;

            int focusX = Math.max((int) (pointY * (float) sensorW) - mx, 0);
            int focusY = Math.max((int) ((1.0F - pointX) * (float) sensorH) - my, 0);
            MeteringRectangle[] regions = new MeteringRectangle[]{new MeteringRectangle(focusX, focusY, mx * 2, my * 2, 1000)};
            if (this.supportsAeRegions(this.cameraInfo.characteristics)) {
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
            }

            boolean focusSupported = this.isAutoFocusSupported();
            if (focusSupported) {
                // Trigger 0 is IDLE and mode 1 is CONTROL_AF_MODE_AUTO. The repeating request
                // first carries the new regions with the trigger idle.
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 1);
                if (this.supportsAfRegions(this.cameraInfo.characteristics)) {
                    this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
                }
            }

            try {
                this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), this.captureController.asCallback(), this.cameraHandler);
            } catch (Exception e) {
            }

            if (focusSupported) {
                // Trigger 1 is START. The controller is given the completion callback before the
                // one-shot capture is submitted, so its result can be routed to
                // onFocusCaptureComplete. The builder keeps START until that method resets it.
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 1);
                this.captureController.startFocus(this, cb, (session, request, result, autoFocusCallback) -> {
                    this.onFocusCaptureComplete(session, request, result, autoFocusCallback);
                });

                try {
                    this.captureSession.capture(this.previewRequestBuilder.build(), (CameraCaptureSession.CaptureCallback) null, this.cameraHandler);
                } catch (Exception e) {
                }
            } else if (cb != null) {
                cb.onAutoFocus(false, this);
            }

        }
    }

    private void onFocusCaptureComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result, final AutoFocusCallback cb) {
        // cb is told true before the session check, so it fires even when the session has changed
        // since focusing began.
        if (cb != null) {
            cb.onAutoFocus(true, this);
        }

        if (this.captureSession != session) {
            return;
        }

        // The trigger goes back to idle so later repeating requests do not start focusing again.
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 0);
        CameraLogger.info("Camera2", "updatePreview: doAutoFocusCaptureComplete");
        this.updatePreview();
        // One Runnable is reused so releaseSession can cancel it with removeCallbacks. After 1500
        // ms it restores the regular AF mode.
        if (this.focusResetTask == null) {
            this.focusResetTask = () -> {
                this.resetFocusAfterCapture();
            };
        }

        this.callbackHandler.postDelayed(this.focusResetTask, 1500L);
    }

    private Runnable focusResetTask;

    private void resetFocusAfterCapture() {
        // Restores the AF mode from getAutoFocusMode in place of the AUTO mode focusAt set, and
        // leaves the regions as they are.
        this.updateAutoFocusMode();
        CameraLogger.info("Camera2", "updatePreview: doAutoFocusCaptureComplete 2");
        this.updatePreview();
    }

    private void onSceneChanged(CaptureRequest request, CaptureResult result) {
        // Resets only the AE regions, to the whole active array with weight 0; AF regions are left
        // as focusAt set them.
        this.updateMeteringRegion();
        CameraLogger.info("Camera2", "updatePreview: onSceneChange");
        this.updatePreview();
    }

    @Override
    public boolean hasFrontCamera() {
        try {
            String[] ids = this.cameraManager.getCameraIdList();
            if (ids.length == 0) {
                return false;
            }

            String[] idArray = ids;
            int count = ids.length;

            for (int index = 0; index < count; ++index) {
                String each = idArray[index];
                CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(each);
                Integer facing = (Integer) characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == null) {
                    return false;
                }

                if (facing == 0) {
                    return true;
                }
            }
        } catch (Throwable e) {
            CameraLogger.error("Camera2", "", e);
        }

        return false;
    }

    public boolean isAutoFocusSupported() {
        if (this.cameraInfo == null) {
            return false;
        } else {
            int[] modes  = (int[])this.cameraInfo.getCharacteristic(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            // Mode 0 is CONTROL_AF_MODE_OFF. {0} or an empty or missing array gives false, and {0,
            // 1, 3, 4} gives true.
            return modes != null && modes.length != 0 && (modes.length != 1 || modes[0] != 0);
        }
    }

    @Override
    public FrameConfig getPreviewSize() {
        return this.previewSize;
    }

    @Override
    public void setHighQuality(boolean highQuality) {
        this.outputSizes.highQuality = highQuality;
    }

    @Override
    public void setFrameListener(FrameListener listener) {
        if (listener != null) {
            if (this.frameListeners.size() == 1 && this.frameListeners.contains(listener)) {
            } else {
                boolean outputChanged = this.frameListeners.isEmpty();
                this.frameListeners.clear();
                this.frameListeners.add(listener);
                ArrayList<FrameListener> listeners = new ArrayList(this.frameListeners);
                if (this.cameraHandler != null) {
                    this.cameraHandler.obtainMessage(3, listeners).sendToTarget();
                } else {
                    this.pendingListeners = listeners;
                }

                if (outputChanged && (this.sessionCallback != null || this.captureSession != null)) {
                    this.releaseSession();
                    this.configureCamera();
                }

            }
        }
    }

    private void sendPreviewSize() {
        // Posts previewSize to the camera thread as message 1, where it becomes previewOutput, the
        // config tagged on each preview frame.
        if (this.surfaceHolder instanceof ReleasableSurfaceHolder) {
            ReleasableSurfaceHolder holder = (ReleasableSurfaceHolder) this.surfaceHolder;
            holder.release();
        }

        if (this.cameraHandler != null) {
            this.cameraHandler.obtainMessage(1, this.previewSize).sendToTarget();
        }

        for (FrameListener listener : this.frameListeners) {
        }

    }

    @Override
    public CameraStats getParameterSetter() {
        return this.parameterSetter;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
        this.releaseSession();
        this.startCaptureSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraLogger.info("Camera2", "surfaceChanged  width = " + width + "  height = " + height);
        // Only resends the preview size; the session and its request stay as they are.
        this.sendPreviewSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the running session is not closed here.
        this.surfaceReady = false;
    }

    private void dispatchFrame(FrameSource<Image> localFrame) {
        // Runs on the camera thread via the reader listener. The first frame starts the window;
        // when at least 1000 ms have passed, the count becomes fps and a new window begins. For
        // example, 25 frames counted by 1003 ms gives fps 25.
        long currentTime;
        if (this.fpsWindowStart == 0L) {
            this.fpsWindowStart = currentTime = System.currentTimeMillis();
        }

        ++this.frameCount;
        currentTime = System.currentTimeMillis();
        if (currentTime - this.fpsWindowStart >= 1000L) {
            CameraLogger.debug("Camera2", "preview fps = %d", this.frameCount);
            this.fps = this.frameCount;
            this.frameCount = 0;
            this.fpsWindowStart = System.currentTimeMillis();
        }

        if (this.previewOutput != null) {
            localFrame.setConfig(this.previewOutput);
        }
        // Each listener gets a retain before onFrame. The reference from acquireFrame is released
        // once all listeners have run.
        for (FrameListener listener : this.pendingListeners) {
            localFrame.retain();
            listener.onFrame(localFrame);
        }

        localFrame.release();
    }

    private void onPreviewImage(ImageReader reader) {
        // Drains every image available now, so one reader callback can dispatch several frames. It
        // stops when acquireFrame returns null or throws.
        while (true) {
            FrameSource<Image> frame;
            try {
                frame = this.previewReader.acquireFrame();
            } catch (Exception e) {
                CameraLogger.error("Camera2", "", e);
                frame = null;
            }

            if (frame == null) {
                return;
            }

            this.dispatchFrame(frame);
        }
    }

    private void setOutput(int type, FrameConfig config) {
        // Type 1 is the preview config and 2 the still config; any other type is ignored. It is
        // called only from handleMessage on the camera thread.
        if (type == 1) {
            this.previewOutput = config;
        } else if (type == 2) {
            this.stillOutput = config;
        }

    }

    private String findCameraIdByFacing(int facing) {
        // Returns the first id whose LENS_FACING equals facing, and null when none matches or
        // listing fails.
        try {
            String[] ids = this.cameraManager.getCameraIdList();
            if (ids != null && ids.length != 0) {
                String[] idArray = ids;
                int count = ids.length;

                for (int index = 0; index < count; ++index) {
                    String id = idArray[index];
                    CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(id);
                    Integer value = (Integer) characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (value == facing) {
                        return id;
                    }
                }
            }
        } catch (Throwable e) {
            CameraLogger.error("Camera2", "", e);
        }

        return null;
    }

    private boolean configureOutputs() {
        // Fails when no camera is chosen or no preview size was given through getOutputSizes.
        // Orientation comes from sensor orientation, facing and display rotation. A missing
        // picture size still returns true, with still output left to createStillReader's size
        // check.
        if (this.cameraInfo == null) {
            return false;
        }

        int facing = (Integer) this.cameraInfo.getCharacteristic(CameraCharacteristics.LENS_FACING);
        int[] previewSize = this.outputSizes.previewSize;
        int[] pictureSize = this.outputSizes.pictureSize;
        if (previewSize == null) {
            CameraLogger.error("Camera2", "no preview size");
            return false;
        }

        int sensorOrientation = (Integer) this.cameraInfo.getCharacteristic(CameraCharacteristics.SENSOR_ORIENTATION);
        int orientation = CameraUtils.getDisplayOrientation(sensorOrientation, facing, this.displayRotation);
        orientation = CameraUtils.getFrameOrientation(facing, orientation);
        int width = previewSize[0];
        int height = previewSize[1];
        FrameConfig config = new FrameConfig();
        config.width = width;
        config.height = height;
        config.orientation = orientation;
        config.rotation = -this.displayRotation;
        this.previewSize = config;
        this.cameraInfo.getCharacteristic(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        FrameConfig pictureConfig = new FrameConfig();
        if (pictureSize != null) {
            pictureConfig.orientation = orientation;
            pictureConfig.width = pictureSize[0];
            pictureConfig.height = pictureSize[1];
        } else {
            CameraLogger.error("Camera2", "picture output disabled");
        }

        this.pictureSize = pictureConfig;
        if (this.cameraHandler != null) {
            // Posted as message 2 so the camera thread's stillOutput matches the new picture
            // config.
            this.cameraHandler.obtainMessage(2, this.pictureSize).sendToTarget();
        }

        return true;
    }

    private void createPreviewReader() {
        // A preview reader exists only while a frame listener is set. It must be built before
        // createCaptureRequest, which adds its surface as a target when present.
        if (!this.frameListeners.isEmpty()) {
            if (this.previewReader != null) {
                this.previewReader.release();
                this.previewReader = null;
            }

            // Format 35 is ImageFormat.YUV_420_888, with up to 2 images held at once; images are
            // delivered on the camera thread.
            ImageReader reader = ImageReader.newInstance(this.previewSize.width, this.previewSize.height, 35, 2);
            reader.setOnImageAvailableListener((imageReader) -> {
                this.onPreviewImage(imageReader);
            }, this.cameraHandler);
            this.previewReader = new ImageReaderHolder(reader);
        }
    }

    private void createStillReader() {
        // The old reader is always released first. A new one is built only when both picture
        // dimensions are positive.
        if (this.stillReader != null) {
            this.stillReader.release();
            this.stillReader = null;
        }

        int width = this.pictureSize.width;
        int height = this.pictureSize.height;
        if (width > 0 && height > 0) {
            // Format 256 is ImageFormat.JPEG, with a single image held at a time.
            ImageReader reader = ImageReader.newInstance(width, height, 256, 1);
            reader.setOnImageAvailableListener(this.stillImageListener, this.cameraHandler);
            this.stillReader = new ImageReaderHolder(reader);
        }
    }

    private void openCamera() throws Exception, SecurityException {
        // A non-null deviceCallback means an open is pending, so repeated starts do not open
        // twice. A null cameraId, when setCameraFacing never found a camera, makes this a no-op.
        // Device events reach cameraHandler and are then reposted to callbackHandler.
        if (this.deviceCallback == null && this.cameraId != null) {
            this.deviceCallback = new DeviceStateCallback();
            CameraLogger.info("Camera2", "startOpeningCamera: openCamera");
            this.cameraManager.openCamera(this.cameraId, this.deviceCallback, this.cameraHandler);
        }
    }

    void startCaptureSession() {
        // Failures go to the event callback asynchronously as error code 1.
        try {
            CameraLogger.info("Camera2", "startCaptureSession: guardedStartCaptureSession");
            this.createCaptureSession();
        } catch (Exception e) {
            this.postError(e);
        }

    }

    private void createCaptureSession() throws Exception {
        // Returns quietly unless the device is open, the surface is ready and a holder is set. The
        // preview request is built before the session is asked for.
        if (this.isCameraOpened() && this.surfaceReady && this.surfaceHolder != null) {
            Surface previewSurface = this.createPreviewSurface();
            if (previewSurface != null && previewSurface.isValid()) {
                boolean success = this.createCaptureRequest(previewSurface);
                if (!success) {
                    CameraLogger.error("Camera2", "Preview Fail");
                } else {
                    if (this.asyncSessionCreate) {
                        this.createSessionAsync(previewSurface);
                    } else {
                        CameraLogger.info("Camera2", "guardedStartCaptureSession: createCaptureSessionSync");
                        this.createSessionSync(previewSurface);
                    }

                }
            }
        }
    }

    private Surface createPreviewSurface() {
        // For a TextureSurfaceHolder the texture's buffer size is set to the preview size, and a
        // new Surface wraps it on each call. A texture that does not exist yet yields null, and no
        // session is created.
        Surface previewSurface;
        if (this.surfaceHolder instanceof TextureSurfaceHolder) {
            TextureSurfaceHolder holder = (TextureSurfaceHolder) this.surfaceHolder;
            SurfaceTexture texture = holder.getSurfaceTexture();
            if (texture == null) {
                CameraLogger.debug("Camera2", "texture is null");
                return null;
            }

            texture.setDefaultBufferSize(this.previewSize.width, this.previewSize.height);
            previewSurface = new Surface(texture);
        } else {
            previewSurface = this.surfaceHolder.getSurface();
        }

        return previewSurface;
    }

    private boolean createCaptureRequest(Surface previewSurface) {
        // highQuality picks the RECORD template over PREVIEW.
        int template = this.outputSizes.highQuality ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;
        TrtcLog.i("Camera2", "template: " + template);
        try {
            String cameraId = this.cameraDevice.getId();
            CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
            // The builder is replaced on each session build, so crop region, AE lock and metering
            // regions from the old builder are not carried over, while zoomRatio keeps its value.
            this.previewRequestBuilder = this.cameraDevice.createCaptureRequest(template);
            this.previewRequestBuilder.addTarget(previewSurface);
            if (this.pendingBrightness != -1) {
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, this.pendingBrightness);
                this.pendingBrightness = -1;
            }
            // Frames for the frame listeners also go to the preview image reader
            if (previewReader != null) {
                // The reader surface must also be among the session outputs; createSessionSync
                // includes it whenever previewReader exists.
                previewRequestBuilder.addTarget(previewReader.get().getSurface());
            }
            if (CameraCharacteristicUtils.isOpticalStabilizationSupported(characteristics)) {
                this.previewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }

            return true;
        } catch (Exception e) {
            CameraLogger.error("Camera2", "", e);
            return false;
        }
    }

    private void createSessionAsync(final Surface previewSurface) {
        // The serial executor keeps session creation in order with the device close that
        // handleOpened queues on it in async mode.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            this.runCreateSession(previewSurface);
        });
    }

    private void runCreateSession(Surface previewSurface) {
        this.createSessionSync(previewSurface);
    }

    private void createSessionSync(Surface previewSurface) {
        // sessionCallback is assigned before the request so releaseSession can cancel it while
        // configuration is in flight. Every target the preview or still request uses must be in
        // the surface list, so each of the four combinations of preview and still reader gets its
        // own list.
        this.sessionCallback = new SessionStateCallback();

        try {
            if (previewReader != null && stillReader != null) {
                cameraDevice.createCaptureSession(Arrays.asList(previewSurface
                        , previewReader.get().getSurface(), stillReader.get().getSurface()), sessionCallback, cameraHandler);
            } else if (stillReader != null) {
                cameraDevice.createCaptureSession(Arrays.asList(previewSurface,
                        stillReader.get().getSurface()), sessionCallback, cameraHandler);
            } else {
                if (previewReader == null) {
                    CameraLogger.info("Camera2", "createCaptureSessionSync: createCaptureSession, previewSurface " + previewSurface);
                    cameraDevice.createCaptureSession(Arrays.asList(previewSurface),
                            sessionCallback, cameraHandler);
                } else {
                    CameraLogger.info("Camera2", "createCaptureSessionSync: createCaptureSession, previewSurface + imageReaderSurface");
                    cameraDevice.createCaptureSession(Arrays.asList(previewSurface,
                            previewReader.get().getSurface()), sessionCallback, cameraHandler);
                }
            }
        } catch (CameraAccessException e) {
            CameraLogger.error("Camera2", "", e);
        }

    }

    private boolean isCameraOpened() {
        return this.cameraDevice != null;
    }

    void updateAutoFocusMode() {
        // Needs previewRequestBuilder to be set. Without AF support the mode is OFF.
        if (this.isAutoFocusSupported() && this.cameraInfo != null) {
            int bestMode = this.getAutoFocusMode();
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, bestMode);
        } else {
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        }

    }

    private int getAutoFocusMode() {
        // Modes 3 and 4 are CONTROL_AF_MODE_CONTINUOUS_VIDEO and CONTINUOUS_PICTURE. highQuality
        // swaps their places among the arguments to matchIntArray, which picks a supported mode
        // from CONTROL_AF_AVAILABLE_MODES. With no camera info, 3 is returned.
        if (this.cameraInfo == null) {
            return 3;
        } else {
            int fallback = this.outputSizes.highQuality ? 3 : 4;
            int defValue = !this.outputSizes.highQuality ? 3 : 4;
            return CameraCharacteristicUtils.matchIntArray(this.cameraInfo, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, fallback, defValue, 1, 0);
        }
    }

    void updateMeteringRegion() {
        if (this.previewRequestBuilder != null && this.cameraInfo != null) {
            if (this.supportsAeRegions(this.cameraInfo.characteristics)) {
                Rect sensorSize = (Rect) this.cameraInfo.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                // Weight 0 over the whole active array drops the point region focusAt set.
                MeteringRectangle rect = new MeteringRectangle(sensorSize.left, sensorSize.top, sensorSize.width(), sensorSize.height(), 0);
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{rect});
            }

        }
    }

    void applyAeAndFlash() {
        // Only writes the builder; the values take effect at the next repeating submission.
        if (this.isCameraOpened()) {
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, this.aeMode);
            this.previewRequestBuilder.set(CaptureRequest.FLASH_MODE, this.flashMode);
        }
    }

    private void applyFpsRange() {
        // Changes the builder only; a new fps range waits for the next updatePreview before it
        // reaches the device.
        if (this.previewRequestBuilder != null) {
            Range<Integer> range = this.computeFpsRange();
            if (range != null) {
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
            }
        }

    }

    private Range<Integer> computeFpsRange() {
        // The device's supported ranges are only reported to tracking, and any failure there is
        // swallowed. The range returned is always (minFps, maxFps), whatever the device supports.
        try {
            CameraCharacteristics cameraCharacteristics = this.cameraManager.getCameraCharacteristics(this.cameraId);
            Range<Integer>[] ranges = (Range[]) cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            Map<String, String> rangeMap = new HashMap();

            for (int i = 0; i < ranges.length; ++i) {
                rangeMap.put("range" + i, ranges[i].toString());
            }

            TrackUtils.commitEvent("Page_Anchor_Performance", 2101, "cameraRange", "", (String) null, rangeMap);
        } catch (Exception e) {
        }

        this.fpsRange = new Pair(this.minFps, this.maxFps);
        return new Range(this.minFps, this.maxFps);
    }

    private void updatePreview() {
        // Does nothing until a session is configured, since captureController is created only
        // then.
        if (this.captureController != null) {
            this.startRepeating(this.captureController.asCallback());
        }

    }

    private void startRepeating(CameraCaptureSession.CaptureCallback callback) {
        if (this.isCameraOpened()) {
            if (this.captureSession != null && this.previewRequestBuilder != null) {
                // CONTROL_MODE_AUTO is set again on every submission, so per-control settings in
                // the builder take effect.
                this.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);

                try {
                    CameraLogger.info("Camera2", "updatePreview: setRepeatingRequest");
                    this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), callback, this.cameraHandler);
                } catch (Exception e) {
                    CameraLogger.error("Camera2", "Failed to start camera preview because it couldn't access camera", e);
                }

            }
        }
    }

    private void startCameraThread() {
        this.cameraThread = new HandlerThread("Camera2");
        this.cameraThread.start();
        // With this object as the Handler callback, messages 1 to 3 run in handleMessage on this
        // thread.
        this.cameraHandler = new Handler(this.cameraThread.getLooper(), this);
    }

    private void stopCameraThread() {
        if (this.cameraThread != null) {
            // quitSafely lets messages already queued run. With the handler cleared, later posts
            // are skipped and setFrameListener writes pendingListeners directly.
            this.cameraThread.quitSafely();
            this.cameraThread = null;
            this.cameraHandler = null;
        }
    }

    private CaptureRequest.Builder createStillCaptureRequest() throws CameraAccessException {
        // Used by the focus controller as its still-request factory. Returns null without a
        // device, still reader or preview builder.
        if (this.cameraDevice != null && this.stillReader != null && this.previewRequestBuilder != null) {
            ImageReader reader = this.stillReader.get();
            if (reader == null) {
                return null;
            } else {
                Surface surface = reader.getSurface();
                if (surface == null) {
                    CameraLogger.error("Camera2", "no still capture output surface");
                    return null;
                } else {
                    CaptureRequest.Builder captureRequest = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                    CameraLogger.info("Camera2", "createStillPictureCaptureRequest: add target: " + surface);
                    captureRequest.addTarget(surface);
                    captureRequest.set(CaptureRequest.CONTROL_AF_MODE, this.getAutoFocusMode());
                    // Flash mode 2 is FLASH_MODE_TORCH, taken with AE mode 1 (CONTROL_AE_MODE_ON);
                    // otherwise only the stored AE mode is copied.
                    if (this.flashMode != 2) {
                        captureRequest.set(CaptureRequest.CONTROL_AE_MODE, this.aeMode);
                    } else {
                        captureRequest.set(CaptureRequest.FLASH_MODE, 2);
                        captureRequest.set(CaptureRequest.CONTROL_AE_MODE, 1);
                    }

                    // The preview crop is copied so the still matches the current zoom.
                    Rect zoomRect = (Rect) this.previewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                    if (zoomRect != null) {
                        captureRequest.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
                    }

                    if (this.jpegQuality > 0) {
                        captureRequest.set(CaptureRequest.JPEG_QUALITY, this.jpegQuality);
                    }

                    return captureRequest;
                }
            }
        } else {
            return null;
        }
    }

    private boolean supportsAfRegions(CameraCharacteristics characteristics) {
        Integer max = (Integer) characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        return max > 0;
    }

    private boolean supportsAeRegions(CameraCharacteristics characteristics) {
        Integer max = (Integer) characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return max > 0;
    }

    private void postError(Exception e) {
        // Errors are always delivered on callbackHandler with code 1.
        this.callbackHandler.post(() -> {
            this.notifyError(e);
        });
    }

    private void notifyError(Exception e) {
        this.eventCallback.onCameraError(this, 1, e);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1 carries the preview config, 2 the still config and 3 the frame listener list. Other
        // codes return false so the Handler processes them itself.
        int what = msg.what;
        switch (what) {
            case 1:
            case 2:
                this.setOutput(msg.what, (FrameConfig) msg.obj);
                break;
            case 3:
                this.pendingListeners = (List) msg.obj;
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "Camera2";
    }

    @Override
    public boolean isMirrored() {
        return false;
    }

    /**
     * Every event is reposted to callbackHandler. The cancelled flag, set from releaseSession,
     * turns a late onConfigured into a close of that session and silences a late failure. Close
     * events are not filtered here; onSessionClosed checks the session's identity instead.
     */
    private class SessionStateCallback extends CameraCaptureSession.StateCallback {

        private boolean cancelled;

        SessionStateCallback() {
        }

        public void cancel() {
            this.cancelled = true;
        }

        private void handleConfigured(CameraCaptureSession session) {
            if (this.cancelled) {
                session.close();
            } else {
                Camera2Impl.this.onSessionConfigured(session);
            }
        }

        private void handleConfigureFailed(CameraCaptureSession session) {
            if (this.cancelled) {
                return;
            }

            Camera2Impl.this.onSessionConfigureFailed(session);
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            Camera2Impl.this.callbackHandler.post(() -> {
                this.dispatchConfigured(session);
            });
        }

        private void dispatchConfigured(CameraCaptureSession session) {
            this.handleConfigured(session);
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Camera2Impl.this.callbackHandler.post(() -> {
                this.dispatchConfigureFailed(session);
            });
        }

        private void dispatchConfigureFailed(CameraCaptureSession session) {
            this.handleConfigureFailed(session);
        }

        private void handleClosed(CameraCaptureSession session) {
            Camera2Impl.this.onSessionClosed(session);
        }

        @Override
        public void onClosed(@NonNull final CameraCaptureSession session) {
            Camera2Impl.this.callbackHandler.post(() -> {
                this.handleClosed(session);
            });
        }
    }

    /**
     * Every event is reposted to callbackHandler. A cancelled open closes the device it receives,
     * through the serial executor in async mode so it stays ordered after queued session creation.
     * Only open and close honor cancelled; disconnect and error rely on the identity checks in
     * Camera2Impl.
     */
    private class DeviceStateCallback extends CameraDevice.StateCallback {
        private boolean cancelled;

        DeviceStateCallback() {
        }

        public void cancel() {
            this.cancelled = true;
        }

        private void handleOpened(final CameraDevice device) {
            if (this.cancelled) {
                if (Camera2Impl.this.asyncSessionCreate) {
                    AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                        device.close();
                    });
                } else {
                    device.close();
                }

            } else {
                Camera2Impl.this.onDeviceOpened(device);
            }
        }

        @Override
        public void onOpened(final CameraDevice device) {
            Camera2Impl.this.callbackHandler.post(() -> {
                this.dispatchOpened(device);
            });
        }

        private void dispatchOpened(CameraDevice device) {
            this.handleOpened(device);
        }

        private void handleClosed(CameraDevice device) {
            if (this.cancelled) {
                return;
            }

            Camera2Impl.this.onDeviceClosed(device);
        }

        @Override
        public void onClosed(final CameraDevice device) {
            Camera2Impl.this.callbackHandler.post(() -> {
                this.dispatchClosed(device);
            });
        }

        private void dispatchClosed(CameraDevice device) {
            this.handleClosed(device);
        }

        private void handleDisconnected(CameraDevice device) {
            Camera2Impl.this.onDeviceDisconnected(device);
        }

        @Override
        public void onDisconnected(final CameraDevice device) {
            Camera2Impl.this.callbackHandler.post(() -> {
                this.handleDisconnected(device);
            });
        }

        private void handleError(CameraDevice device, int error) {
            Camera2Impl.this.onDeviceError(device, error);
        }

        @Override
        public void onError(@NonNull final CameraDevice device, final int error) {
            CameraLogger.error("Camera2", "onError: " + device.getId() + " (" + error + ")");
            Camera2Impl.this.callbackHandler.post(() -> {
                this.dispatchError(device, error);
            });
        }

        private void dispatchError(CameraDevice device, int error) {
            this.handleError(device, error);
        }
    }

    /**
     * Sizes are {width, height} arrays. previewSize must be set before the device opens or
     * configuration fails, while pictureSize is optional.
     */
    private class OutputSizes implements PreviewParams {

        boolean highQuality;
        int[] previewSize;
        int[] pictureSize;

        OutputSizes() {
        }

        @Override
        public void setPreviewSize(int[] previewSize) {
            this.previewSize = previewSize;
        }

        @Override
        public int[] getPictureSize() {
            return this.pictureSize;
        }

        @Override
        public void setPictureSize(int[] pictureSize) {
            this.pictureSize = pictureSize;
        }
    }

    private class ParameterSetter implements CameraStats {

        ParameterSetter() {
        }

        @Override
        public boolean applyParameter(int key, int value) {
            switch (key) {
                case 0:
                    Camera2Impl.this.jpegQuality = (byte) value;
                    return true;
                case 1:
                    Camera2Impl.this.maxFps = value;
                    Camera2Impl.this.applyFpsRange();
                    return true;
                case 2:
                default:
                    return false;
                case 3:
                    Camera2Impl.this.minFps = value;
                    Camera2Impl.this.applyFpsRange();
                    return true;
            }
        }
    }
}
