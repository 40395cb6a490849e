/*
 * Drives one Android camera through the Camera2 API: it opens the camera, builds a preview capture
 * session, passes YUV preview frames to a registered listener and sends JPEG stills to a second
 * reader. Control runs through start, openCamera, DeviceCallback, onDeviceOpened, configureCamera,
 * startCaptureSession, SessionCallback and guardedSessionConfigured, which installs the repeating
 * preview request; stop undoes the chain in reverse. Device and session events are reposted to the
 * caller's callbackHandler. A private HandlerThread receives camera results, image events and
 * messages 1, 2 and 3, which carry frame configs and the listener list. Most setters edit the
 * shared requestBuilder and then reissue the repeating request.
 */
package com.taobao.device.camera.dual;

import android.graphics.ImageFormat;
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
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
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
import android.text.TextUtils;
import android.util.Pair;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraApi;
import com.taobao.device.camera.CameraFacade;
import com.taobao.device.camera.CameraStats;
import com.taobao.device.camera.CameraUtils;
import com.taobao.device.camera.PreviewParams;
import com.taobao.device.camera.base.AbstractCameraDevice;
import com.taobao.device.camera.frame.FrameBuffer;
import com.taobao.device.camera.frame.FrameConfig;
import com.taobao.device.camera.frame.FrameSource;
import com.taobao.device.camera.frame.ImageReaderHolder;
import com.taobao.device.camera.frame.ReleasableSurfaceHolder;
import com.taobao.device.log.CameraLogger;
import com.taobao.device.surface.TextureSurfaceHolder;
import com.taobao.living.utils.TrackUtils;
import com.taobao.trtc.utils.TrtcLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 Camera2 的相机实现
 */
@RequiresApi(21)
public class Camera2Controller extends AbstractCameraDevice implements Handler.Callback, SurfaceHolder.Callback {

    /**
     * Zoom ratio for the CONTROL_ZOOM_RATIO path, used only on API 30 and above. setPreviewScale
     * clamps it to the cached zoom range, syncZoomRatio refreshes it from the request, and
     * getFocalLength returns it.
     */
    private float zoomRatio = 1.0f;
    /**
     * These two modes are written into every preview request by applyExposureMode and into still
     * requests by createStillCaptureRequest. With flash set to TORCH, the still request keeps the
     * torch on and forces AE ON instead of using aeMode.
     */
    private int aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
    private int flashMode = CaptureRequest.FLASH_MODE_OFF;
    /**
     * Bounds that computeFpsRange always returns as the AE target range, 20 to 30 by default;
     * ParamCallback keys 3 and 1 overwrite them.
     */
    private int maxFps = 30;
    private int minFps = 20;

    private CameraManager cameraManager;
    /**
     * Base camera chosen by setFacing. overrideCameraId, set by setFlashMode, takes precedence in
     * getActiveCameraId whenever it is non-empty, and setFacing clears it.
     */
    private String cameraId;
    private String overrideCameraId;
    private CameraCharacteristicsWrapper characteristicsWrapper;

    /**
     * Replaced by prepareConfigs on every configure. Its width and height size the preview
     * ImageReader and the SurfaceTexture buffer, and updateOutputs forwards it to the background
     * thread, where it becomes frameConfig.
     */
    @NonNull
    private FrameConfig previewConfig = new FrameConfig();
    /**
     * When no picture size is set, only a fresh FrameConfig is stored here, and createStillReader
     * skips the JPEG reader unless both width and height are positive.
     */
    private FrameConfig pictureConfig = new FrameConfig();

    /**
     * Non-null only while an open is in flight: openCamera sets it and onDeviceOpened clears it.
     * Its guard in openCamera blocks a second open, and stop can cancel an open that has not
     * completed.
     */
    private DeviceCallback deviceCallback;
    private CameraDevice cameraDevice;
    /**
     * Holds the device closed by stop so that its later onClosed event still matches in
     * onDeviceClosed and reaches onCameraClosed; cleared when a new device opens.
     */
    private CameraDevice previousDevice;
    /**
     * The single preview builder shared by all setters. buildRequest replaces it with a fresh
     * template on each session start, so values set on the old builder are not carried over.
     */
    private CaptureRequest.Builder requestBuilder;
    /**
     * Listener list on the calling side; setFrameListener keeps at most one entry in it.
     * pendingTargets is the copy that processFrame iterates on the background thread. It arrives
     * through message 3, or is assigned directly when that thread is not running.
     */
    private List<CameraApi.FrameListener> outputTargets = new ArrayList<>();
    private List<CameraApi.FrameListener> pendingTargets = new ArrayList<>();
    private final ParamCallback paramCallback = new ParamCallback();
    /**
     * Created in start and quit in stop. Camera capture results, image-available callbacks,
     * pre-API-28 session callbacks and handleMessage all run on its looper. While stopped, both
     * fields are null and message sends check for that.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private SurfaceHolder previewHolder;
    private final SizeConfig sizeConfig = new SizeConfig();
    private final CameraApi.CameraCallback stateListener;
    /**
     * Caller-supplied handler on which device and session state callbacks, error reports and the
     * delayed focus reset run.
     */
    private Handler callbackHandler;
    /**
     * Gate for guardedStartCaptureSession. setSurface sets it when the holder already has a
     * Surface, and surfaceCreated sets it too. surfaceDestroyed or a holder swap clears it.
     */
    private boolean surfaceReady;
    private FrameBuffer frameTarget;
    private CameraCaptureSession captureSession;
    /**
     * Built once per configured session around requestBuilder and that session. It supplies the
     * capture callback used by every repeating request and dispatches scene-change and auto-focus
     * events. Null means no session is running, and updateRepeatingRequest then does nothing.
     */
    private RepeatingRequestController repeatingController;
    /**
     * Callback of the session being created. guardedSessionConfigured and onSessionConfigureFailed
     * clear it. stopRequests cancels it, so a late onConfigured closes its session instead of
     * installing it.
     */
    private SessionCallback sessionStateCallback;
    /**
     * Set through ParamCallback key 0 and applied to still requests only when positive. Because it
     * is a byte, 90 stays 90, but 200 becomes -56 and is skipped.
     */
    private byte jpegQuality = 0;
    /**
     * When true, session creation and the closing of a device that finished opening after
     * cancellation are both queued on AsyncTask.SERIAL_EXECUTOR.
     */
    private boolean asyncClose;
    /**
     * Background-thread copy of the preview config, delivered by message 1. processFrame applies
     * it to each frame before listeners see it; imageConfig is the still counterpart, delivered by
     * message 2.
     */
    private FrameConfig frameConfig;
    /**
     * Crop-region zoom used by setZoomStep, kept between 1 and SCALER_AVAILABLE_MAX_DIGITAL_ZOOM
     * and reset to 1 by stop; it is separate from zoomRatio.
     */
    private float zoomLevel = 1.0f;
    /**
     * Last range recorded by computeFpsRange and returned by getFpsRange; null until a session has
     * applied its fps range.
     */
    private Pair<Integer, Integer> fpsRange;
    /**
     * Frames counted in the most recent finished counting window of processFrame.
     */
    private int lastFps = 0;
    private int imageOrientation;
    private FrameConfig imageConfig;
    /**
     * Frame counter and the start time of its current window. openStartTime is set by the first
     * frame processed and restarted after each window closes.
     */
    private int frameCount = 0;
    private long openStartTime = 0;
    private long captureStartTime;
    /**
     * YUV reader that feeds processFrame; it exists only when a frame listener was registered at
     * configure time.
     */
    private ImageReaderHolder previewReaderHolder;
    private int sensorRotation;
    /**
     * JPEG reader for still captures; it exists only when pictureConfig has a positive size.
     */
    private ImageReaderHolder stillReaderHolder;
    /**
     * Created once and posted 1500 ms after each completed tap-to-focus. stopRequests removes it
     * so the reset does not run after teardown.
     */
    private Runnable focusResetTask;
    /**
     * Cache of zoom ranges, camera types and physical-camera data keyed by camera id; on API 30
     * and above it is refreshed before every open.
     */
    private DualCameraIdManager cameraInfoCache;
    /**
     * Compensation value that setBrightness computes while no request builder exists; -1 means
     * nothing is stored.
     */
    int pendingExposureCompensation = -1;

    /**
     * Only stores collaborators; no camera work happens until start.
     */
    public Camera2Controller(CameraManager cameraManager, CameraApi.CameraCallback callback, Handler handler, boolean asyncClose) {
        this.stateListener = callback;
        this.cameraManager = cameraManager;
        this.callbackHandler = handler;
        this.asyncClose = asyncClose;
        // 初始化缓存
        this.cameraInfoCache = new DualCameraIdManager();
    }


    /**
     * Returns the count from the last finished window in processFrame, or 0 before the first
     * window ends.
     */
    @Override
    public int getPreviewFps() {
        return lastFps;
    }


    @Override
    public Pair<Integer, Integer> getFpsRange() {
        return fpsRange;
    }

    /**
     * Returns null until setFacing or setFlashMode has built a wrapper.
     */
    @Override
    public CameraFacade getFacade() {
        return characteristicsWrapper;
    }


    /**
     * Callers set preview and picture sizes through this object, and prepareConfigs reads them on
     * the next configure.
     */
    @Nullable
    @Override
    public PreviewParams getPreviewParams() {
        return sizeConfig;
    }

    /**
     * The background thread is started first because openCamera hands backgroundHandler to the
     * framework. The open itself completes later in DeviceCallback. Synchronous failures are
     * logged and posted to the listener through reportError.
     */
    @Override
    public void start() {
        try {
            startBackgroundThread();
            openCamera();
        } catch (Exception e) {
            CameraLogger.error(TAG, "", e);
            reportError(e);
        }
        CameraLogger.info(TAG, "Camera start");
    }

    /**
     * Tears down in reverse order of setup, so the session goes before the device. The background
     * thread is quit last.
     */
    @Override
    public void stop() {
        // 1. 停止重复请求（预览和拍照）
        stopRequests();

        // 2. 释放回调
        if (deviceCallback != null) {
            // Cancelling matters only while an open is still pending. After onDeviceOpened this
            // field is already null, so the device's later onClosed still reaches onDeviceClosed.
            DeviceCallback callback = deviceCallback;
            callback.cancel();
            deviceCallback = null;
        }

        // 3. 安全关闭相机设备
        if (cameraDevice != null) {
            cameraDevice.close();
            // Remembered so that onDeviceClosed recognises this device's asynchronous close event
            // after cameraDevice has been cleared.
            previousDevice = cameraDevice;
            cameraDevice = null;
        }

        // 4. 释放 ImageReaderHolder
        if(previewReaderHolder != null) {
            // Readers are released only after the session and device that target their surfaces
            // have been closed.
            previewReaderHolder.release();
            previewReaderHolder = null;
        }

        if(stillReaderHolder != null) {
            stillReaderHolder.release();
            stillReaderHolder = null;
        }

        // 5. 重置缩放
        zoomLevel = 1.0f;

        // 6. 停止 后台线程
        stopBackgroundThread();
        CameraLogger.info(TAG, "Camera stop");
    }

    /**
     * 确认停止相机捕获会话。用于停止/重启切换。
     */
    private void stopRequests() {
        // The pending focus reset is removed first, so it cannot reissue a request against a
        // session that is being torn down.
        if (focusResetTask != null) {
            callbackHandler.removeCallbacks(focusResetTask);
        }
        if (sessionStateCallback != null) {
            // The callback is cancelled before the session is closed, so an onConfigured still in
            // flight closes its own session instead of installing it.
            SessionCallback callback = sessionStateCallback;
            callback.cancel();
            sessionStateCallback = null;
        }
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (repeatingController != null) {
            // With the controller gone, updateRepeatingRequest and the setters that need a session
            // do nothing until the next session is configured.
            repeatingController.release();
            repeatingController = null;
        }

    }

    /**
     * Runs on callbackHandler once an uncancelled open succeeds. Clearing deviceCallback lets
     * openCamera run again later, and the listener hears onCameraOpened before configuration
     * begins. If no surface is ready, configuration stops short of a session, and surfaceCreated
     * starts it later.
     */
    private void onDeviceOpened(CameraDevice device) {
        deviceCallback = null;
        cameraDevice = device;
        previousDevice = null;

        stateListener.onCameraOpened(this);

        CameraLogger.info(TAG, "doDeviceOpened: do configure");
        configureCamera();
    }

    /**
     * Order matters here. prepareConfigs fixes the sizes the readers are created with, and the
     * readers must exist before the session lists their surfaces. updateOutputs then forwards the
     * new preview config. If prepareConfigs fails (no wrapper or no preview size), nothing is
     * created, and exceptions are only logged.
     */
    private void configureCamera() {
        try {
            if (prepareConfigs()) {
                createPreviewReader();
                createStillReader();
                updateOutputs();
                startCaptureSession();
            }
        } catch (Exception e) {
            CameraLogger.error(TAG, "", e);
        }
    }

    /**
     * Matches both the current and the previous device, because stop nulls cameraDevice before the
     * close event arrives. Events for any other device are only logged.
     */
    private void onDeviceClosed(CameraDevice device) {
        if (cameraDevice == device || previousDevice == device) {
            // 重置所有引用
            deviceCallback = null;
            cameraDevice = null;
            previousDevice = null;
            stateListener.onCameraClosed(this);
        } else {
            CameraLogger.warn(TAG, "device close event ignored");
        }
    }

    /**
     * When cameraDevice is null, the error came while the device was still opening, so that device
     * is closed and the error reported straight away. When it comes from the current device, the
     * controller stops first and then reports.
     */
    private void onDeviceError(CameraDevice device, int error) {
        // 设备初始化失败
        if (cameraDevice == null) {
            device.close();
            if (deviceCallback != null) {
                deviceCallback.cancel();
                deviceCallback = null;
            }
            // Both error branches report the framework error code together with an empty
            // exception.
            stateListener.onCameraError(this, error, new Exception());
        }
        if (cameraDevice == device) {
            stop();
            stateListener.onCameraError(this, error, new Exception());
        } else {
            CameraLogger.warn(TAG, "device error event ignored");
        }
    }

    /**
     * Only a disconnect of the current device stops the controller, and no error is reported to
     * the listener.
     */
    private void onDeviceDisconnected(CameraDevice device) {
        if (cameraDevice == device) {
            stop();
        }
    }


    /**
     * Any Throwable from guardedSessionConfigured is only logged. In that case the listener
     * receives neither an error nor onPreviewStarted.
     */
    private void onSessionConfigured(CameraCaptureSession session) {
        try {
            CameraLogger.info(TAG, "doSessionConfigured, guardedSessionConfigured");
            guardedSessionConfigured(session);
        } catch (Throwable t) {
            CameraLogger.error(TAG, "doSessionConfigured exception:", t);
        }
    }

    private void guardedSessionConfigured(CameraCaptureSession session) throws Throwable {
        // 1. 确保回调不被重复处理
        sessionStateCallback = null;
        captureSession = session; // 保存会话引用
        // The controller wraps requestBuilder and this session and gets both handlers. It receives
        // createStillCaptureRequest as a factory, so still requests are built from the current
        // state when needed.
        repeatingController = new RepeatingRequestController(requestBuilder,
                () -> createStillCaptureRequest(), captureSession, callbackHandler, backgroundHandler);
        // Each scene change resets the AE regions to the full sensor and reissues the preview
        // request.
        repeatingController.setSceneChangeListener((request, result) -> onSceneChange(request, result));

        // 2. 配置对焦、曝光和帧率
        applyAutoFocusMode();
        applyExposureMode();
        applyFpsRange();

        // 3. 启动预览
        CameraLogger.info(TAG, "updatePreview: guardedSessionConfigured");
        updateRepeatingRequest();
        // zoomRatio takes the builder's CONTROL_ZOOM_RATIO, which comes from the fresh template
        // unless setPreviewScale has changed it since.
        syncZoomRatio();

        // 4. 通知状态回调
        stateListener.onCaptureSessionReady(this);
        // Runs again once the session is live, re-sending previewConfig to the background thread.
        updateOutputs();
        stateListener.onPreviewStarted(this);
    }

    /**
     * Reports error code 0. The open device and its state are left as they are.
     */
    private void onSessionConfigureFailed(CameraCaptureSession session) {
        sessionStateCallback = null;
        stateListener.onCameraError(this, 0, new Exception());
    }

    /**
     * Only the close of the current session triggers cleanup. Sessions replaced earlier are
     * ignored because captureSession no longer points at them.
     */
    private void onSessionClosed(CameraCaptureSession session) {
        if (captureSession == session) {
            stopRequests();
        }
    }

    /**
     * Moves this controller's SurfaceHolder callback to the new holder. surfaceReady starts true
     * only if the holder already returns a Surface. No session is started here; that happens on
     * surfaceCreated or the next configure.
     */
    @Override
    public void setSurface(SurfaceHolder holder) {
        if (previewHolder != null) {
            previewHolder.removeCallback(this);
            surfaceReady = false;
        }
        previewHolder = holder;
        holder.addCallback(this);
        if (holder.getSurface() != null) {
            surfaceReady = true;
        }
    }


    /**
     * @param value [0 ~ 100]
     */
    @Override
    public void setBrightness(int value) {
        if (value > 100 || value < 0) {
            CameraLogger.info(TAG, "setBrightness parameter error, brightness: " + value);
            return;
        }

        if (!isOpened()) {
            return;
        }

        if (null == characteristicsWrapper) {
            return;
        }
        try {
            // Characteristics come from the base cameraId, not from the override id.
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(this.cameraId);
            if (cameraCharacteristics == null) {
                return;
            }
            Range<Integer> range = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

            if (null == range) {
                return;
            }

            int min = range.getLower();
            int max = range.getUpper();

            // Maps 0..100 linearly onto the AE compensation range. For range -12..12, a value of
            // 50 gives -12 + 24 * 0.5 = 0 and 100 gives 12. The cast truncates toward zero, so 1
            // gives (int) -11.76 = -11.
            int currentValue = (int) (min + (max - min) * (value / 100.0f));

            if (null != requestBuilder) {
                requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, currentValue);
                CameraLogger.info(TAG, "updatePreview: setBrightness");
                updateRepeatingRequest();
            } else {
                // 请求尚未创建时暂存曝光补偿值
                pendingExposureCompensation = currentValue;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 亮度[0 ~ 100]
     */
    @Override
    public int getBrightness() {
        // Returns -1 whenever the device, wrapper, characteristics or compensation range is
        // missing.
        if (!isOpened()) {
            return -1;
        }

        if (null == characteristicsWrapper) {
            return -1;
        }

        try {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(this.cameraId);
            if (cameraCharacteristics == null) {
                return -1;
            }
            Range<Integer> range = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);

            if (null == range) {
                return -1;
            }

            int min = range.getLower();
            int max = range.getUpper();
            // A zero-width range returns -1, so the division below never divides by zero.
            if (max == min) {
                return -1;
            }
            int cameraValue = requestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
            // Inverts setBrightness with integer division. With range -12..12 and compensation 0,
            // (0 + 12) * 100 / 24 = 50.
            int brightness = (cameraValue - min) * 100 / (max - min);
            return brightness;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置曝光锁定
     */
    @Override
    public void setExposureLock(boolean lock) {
        // Requires a live session and controller; otherwise the call does nothing.
        if (!isOpened() || null == captureSession || repeatingController == null || characteristicsWrapper == null) {
            return;
        }

        if (requestBuilder == null) {
            return;
        }

        // AE and AWB are locked and unlocked together.
        if (lock) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
            requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, true);
        } else {
            requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
            requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);
        }

        try {
            CameraLogger.info(TAG, "setExposureLock: " + lock);
            // Issued directly instead of through startRepeating, so CONTROL_MODE is not rewritten
            // here. Any exception is ignored.
            captureSession.setRepeatingRequest(requestBuilder.build(), repeatingController.getCaptureCallback(), backgroundHandler);
        } catch (Exception e) {

        }
    }

    @Override
    public void setFacing(int facing) {
        // Nothing happens when the wrapper's getInt(3) already equals facing.
        if (characteristicsWrapper != null && characteristicsWrapper.getInt(3) == facing) {
            return;
        }
        // Takes the first camera id whose LENS_FACING matches and returns early if there is none
        // or its characteristics cannot be read.
        String newCameraId = findCameraIdByFacing(facing);

        if (newCameraId == null) {
            return;
        }

        CameraCharacteristics characteristics = null;
        try {
            characteristics = cameraManager.getCameraCharacteristics(newCameraId);
            if (characteristics == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // Clearing the override makes the newly chosen camera the active one.
        cameraId = newCameraId;
        overrideCameraId = null;

        createCharacteristicsWrapper(cameraId, characteristics);

        // Restarts only when a device is open, and start creates a new background thread.
        // Otherwise the new id is used by the next start.
        if (isOpened()) {
            stop();
            try {
                start();
            } catch (Exception e) {
                CameraLogger.error(TAG, "", e);
            }
        }
    }

    /**
     * On failure the previous wrapper is kept, and the exception is only printed.
     */
    private void createCharacteristicsWrapper(String cameraId, CameraCharacteristics cc) {
        try {
            characteristicsWrapper = new CameraCharacteristicsWrapper(cameraId, cc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to LENS_FACING_BACK before any wrapper exists.
     */
    @Override
    public int getFacing() {
        return characteristicsWrapper == null ? CameraCharacteristics.LENS_FACING_BACK
                : characteristicsWrapper.getInt(3);
    }


    /**
     * 获取缩放范围
     *
     * @return 缩放范围
     */
    @Override
    public Range<Float> getZoomRange() {
        // Looks up the active id, so an override camera set by setFlashMode decides the range.
        return cameraInfoCache.getZoomRange(getActiveCameraId());
    }

    /**
     * Acts only on API 30 and above. Out-of-range values are clamped: with range 0.6..10, a scale
     * of 12 becomes 10 and 0.5 becomes 0.6. Without a builder only zoomRatio is stored, and the
     * next buildRequest starts from the template again.
     */
    @Override
    public void setPreviewScale(float scale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Range<Float> zoomRange = getZoomRange();
            if (zoomRange == null) {
                return;
            }

            if (scale < zoomRange.getLower()) {
                zoomRatio = zoomRange.getLower();
            } else if (scale > zoomRange.getUpper()) {
                zoomRatio = zoomRange.getUpper();
            } else {
                zoomRatio = scale;
            }

            if (requestBuilder != null) {
                requestBuilder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoomRatio);
                CameraLogger.info(TAG, "updatePreview: zoom");
                updateRepeatingRequest();
            }
        }
    }

    /**
     * Returns one entry per physical camera id, mapped to the cache's info string. This happens
     * only when the cache reports type 1 for the base cameraId; otherwise the map is empty.
     */
    @Override
    public Map<String, String> getParameters() {
        Map<String, String> paramsMap = new HashMap<>();

        int cameraType = cameraInfoCache.getCameraType(cameraId);

        if (cameraType == 1) {
            List<String> physicalIds = cameraInfoCache.getPhysicalCameraIds(cameraId);

            if (physicalIds != null && !physicalIds.isEmpty()) {
                for (String physicalId : physicalIds) {
                    paramsMap.put(physicalId, cameraInfoCache.getPhysicalCameraInfo(physicalId));
                }
            }
        }
        return paramsMap;
    }

    /**
     * Switches the active camera. An empty argument reloads the base cameraId's characteristics;
     * any other argument loads that id's characteristics. The argument becomes overrideCameraId,
     * and an empty value means no override. The wrapper is rebuilt for the active id and an open
     * camera is restarted. Unknown ids return before any state changes.
     */
    @Override
    public void setFlashMode(String cameraId) {
        CameraCharacteristics characteristics = null;
        if (TextUtils.isEmpty(cameraId)) {
            try {
                characteristics = cameraManager.getCameraCharacteristics(this.cameraId);
            } catch (Exception e) {
                return;
            }
        } else {
            try {
                characteristics = cameraManager.getCameraCharacteristics(cameraId);
            } catch (Exception e) {
                return;
            }
        }

        if (characteristics == null) {
            return;
        }

        this.overrideCameraId = cameraId;

        createCharacteristicsWrapper(getActiveCameraId(), characteristics);

        if (isOpened()) {
            stop();
            try {
                start();
            } catch (Exception e) {
                CameraLogger.error(TAG, "", e);
            }
        }
    }

    /**
     * Returns the current zoom ratio: 1.0 until setPreviewScale or syncZoomRatio changes it.
     */
    @Override
    public float getFocalLength() {
        return zoomRatio;
    }

    /**
     * Returns the override camera id, which is null until setFlashMode sets it and again after
     * setFacing.
     */
    @Override
    public String getFocusMode() {
        return overrideCameraId;
    }

    /**
     * The override wins whenever it is non-empty; otherwise the base id is used, which is null
     * before setFacing has chosen one.
     */
    private String getActiveCameraId() {
        return !TextUtils.isEmpty(overrideCameraId) ? overrideCameraId : cameraId;
    }

    /**
     * Zooms by cropping SCALER_CROP_REGION in steps of 0.05, not by setting CONTROL_ZOOM_RATIO.
     */
    @Override
    public void setZoomStep(boolean zoomIn) {
        if (!isOpened()) {
            return;
        }

        if (characteristicsWrapper == null) {
            return;
        }

        if (null == requestBuilder) {
            return;
        }

        float maxZoom = characteristicsWrapper.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

        CameraLogger.debug(TAG, "maxZoom = " + maxZoom);

        Rect areaRect = characteristicsWrapper.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (null == areaRect) {
            return;
        }
        // Steps are clamped so zoomLevel stays within 1..maxZoom. At 3.98 with maxZoom 4 the step
        // shrinks to 0.02, and zooming out from 1.03 lands exactly on 1.
        if (zoomIn) {
            float delta = 0.05f;
            if (maxZoom - zoomLevel <= delta) {
                delta = maxZoom - zoomLevel;
            }
            zoomLevel = zoomLevel + delta;
        } else {
            float delta = 0.05f;
            if (zoomLevel - delta < 1f) {
                delta = zoomLevel - 1f;
            }
            zoomLevel = zoomLevel - delta;
        }

        // The crop keeps 1/zoomLevel of each active-array dimension.
        float ratio = (float) 1 / zoomLevel;

        // For a 4000x3000 array at zoomLevel 1.05, the width keeps round(3809.5) = 3810, so xd =
        // 190. Since 190 & 7 = 6, (190 - 6) / 2 = 92. The height keeps 2857, so yd = 143, rounded
        // down to 136, gives 68. The crop is (92, 68, 3908, 2932).
        int xd = areaRect.width() - Math.round(areaRect.width() * ratio);
        int yd = areaRect.height() - Math.round(areaRect.height() * ratio);

        //裁剪量按 8 对齐后两边平分
        xd = (xd - (xd & 7)) / 2;
        yd = (yd - (yd & 7)) / 2;

        // Equal margins are cut from opposite sides, so the crop stays centred in the active
        // array.
        Rect zoomRect = new Rect(xd, yd, areaRect.width() - xd, areaRect.height() - yd);
        CameraLogger.debug(TAG, "ZOOM = " + zoomRect);
        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        CameraLogger.info(TAG, "updatePreview: zoom");
        updateRepeatingRequest();
    }

    /**
     * The tap's normalized position becomes a metering box on the active array. That box is set as
     * the AE region when supported, and as the AF region with AUTO mode when autofocus is
     * supported. A one-shot AF trigger capture then starts the scan. The callback hears false when
     * the camera is not ready or has no autofocus, and true from onFocusCaptureComplete.
     */
    @Override
    public void focusAtPoint(float x, float y, float length, CameraApi.AutoFocusCallback callback) {
        if (!isOpened()
                || captureSession == null
                || repeatingController == null
                || characteristicsWrapper == null) {
            if (callback != null) {
                callback.onAutoFocus(false, this);
            }
            return;
        }

        Rect cropRegion = characteristicsWrapper.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        int width = cropRegion.width();
        int height = cropRegion.height();

        // The box spans 15% of each dimension. For a 4000x3000 array, halfTouchWidth = 4000 * 150
        // / 2000 = 300 and halfTouchHeight = 225, so the box is 600x450.
        int halfTouchWidth = width * 150 / 2000;
        int halfTouchHeight = height * 150 / 2000;

        // x、y 互换映射到传感器坐标
        int left = (int) (y * (float) width);
        int top = (int) ((1 - x) * (float) height);

        // A centre tap (0.5, 0.5) gives left 2000 and top 1500, shifted to 1700 and 1275 so the
        // box centres on the tap. Near the top or left edge the box is pinned at zero and is no
        // longer centred on the tap.
        left = Math.max(left - halfTouchWidth, 0);
        top = Math.max(top - halfTouchHeight, 0);

        MeteringRectangle[] focusArea = new MeteringRectangle[]{new MeteringRectangle(
                left,
                top,
                halfTouchWidth * 2,
                halfTouchHeight * 2,
                MeteringRectangle.METERING_WEIGHT_MAX)};

        if (supportsAeRegions(characteristicsWrapper.characteristics)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, focusArea);
        }

        boolean supportsAutoFocus = supportsAutoFocus();
        if (supportsAutoFocus) {
            // The repeating request carries the IDLE trigger, so only the one-shot capture below
            // carries START.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            if (supportsAfRegions(characteristicsWrapper.characteristics)) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, focusArea);
            }
        }

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), repeatingController.getCaptureCallback(), backgroundHandler);
        } catch (Exception e) {
        }

        if (supportsAutoFocus) {
            // START is written into the shared builder for the single capture. The auto-focus
            // listener is registered on the controller before that capture is sent, and
            // onFocusCaptureComplete later writes IDLE back.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

            repeatingController.setAutoFocusListener(this, callback,
                    (session, request, result, cb) -> onFocusCaptureComplete(session, request, result, cb));

            try {
                // This capture passes no callback of its own; completion comes through the
                // controller's listener.
                captureSession.capture(requestBuilder.build(), null, backgroundHandler);
            } catch (Exception e) {
            }
        } else {
            if (callback != null) {
                callback.onAutoFocus(false, this);
            }
        }
    }

    /**
     * Always reports success to the caller. Only if the session is still current does it restore
     * the IDLE trigger in the repeating request and schedule focusResetTask 1500 ms later to
     * return to getAfMode's mode. The same Runnable instance is reused so stopRequests can remove
     * it.
     */
    private void onFocusCaptureComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result,
                                        CameraApi.AutoFocusCallback callback) {
        callback.onAutoFocus(true, this);

        if (captureSession != session) {
            return;
        }

        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        CameraLogger.info(TAG, "updatePreview: doAutoFocusCaptureComplete");
        updateRepeatingRequest();

        if (focusResetTask == null) {
            focusResetTask = () -> resetFocusAfterDelay();
        }

        callbackHandler.postDelayed(focusResetTask, 1500);
    }

    /**
     * Restores the default AF mode chosen by applyAutoFocusMode; the AF and AE regions set by the
     * tap stay in the builder.
     */
    private void resetFocusAfterDelay() {
        applyAutoFocusMode();
        CameraLogger.info(TAG, "updatePreview: doAutoFocusCaptureComplete 2");
        updateRepeatingRequest();
    }

    /**
     * Called by the repeating controller on a scene change; the full-sensor AE region replaces any
     * tap region.
     */
    private void onSceneChange(CaptureRequest request, CaptureResult partialResult) {
        applyMeteringRegions();
        CameraLogger.info(TAG, "updatePreview: onSceneChange");
        updateRepeatingRequest();
    }

    /**
     * Scans cameras in list order. It returns true at the first back-facing camera, and false at
     * the first camera without a LENS_FACING value or when none is back-facing. Errors are logged
     * and also give false.
     */
    @Override
    public boolean hasBackCamera() {
        try {

            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length == 0) {
                return false;
            }

            for (String id : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                if (null == facing) {
                    return false;
                }
                if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            CameraLogger.error(TAG, "", throwable);
        }
        return false;
    }

    /**
     * True when AF modes are listed and the list is not just OFF: [OFF] gives false, while [OFF,
     * AUTO] gives true.
     */
    public boolean supportsAutoFocus() {
        if (characteristicsWrapper == null) {
            return false;
        }

        int[] afModes = characteristicsWrapper.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

        return afModes != null && afModes.length != 0 && (afModes.length != 1 || afModes[0] != CaptureRequest.CONTROL_AF_MODE_OFF);
    }


    @Override
    public FrameConfig getPreviewConfig() {
        return previewConfig;
    }

    /**
     * Takes effect on the next session. When set, buildRequest picks the record template and
     * getAfMode prefers CONTINUOUS_VIDEO.
     */
    @Override
    public void setVideoMode(boolean videoMode) {
        sizeConfig.videoMode = videoMode;
    }

    /**
     * Keeps exactly one listener: a new listener replaces the old one, while null or the current
     * sole listener changes nothing. A copy of the list goes to the background thread through
     * message 3, so processFrame never reads the caller's list.
     */
    @Override
    public void setFrameListener(CameraApi.FrameListener listener) {
        if (null != listener && (outputTargets.size() != 1 || !outputTargets.contains(listener))) {
            boolean needRestart = outputTargets.isEmpty();
            outputTargets.clear();
            outputTargets.add(listener);

            List<CameraApi.FrameListener> outputs = new ArrayList<>(outputTargets);

            if (null != backgroundHandler) {
                backgroundHandler.obtainMessage(3, outputs).sendToTarget();
            } else {
                pendingTargets = outputs;
            }

            // The preview reader is created only when listeners exist. Going from none to one
            // therefore rebuilds a session that is running or being created; replacing an existing
            // listener needs no restart.
            if (needRestart && (sessionStateCallback != null || captureSession != null)) {
                stopRequests();
                configureCamera();
            }
        }
    }

    /**
     * Releases the preview holder when it is a ReleasableSurfaceHolder, then posts previewConfig
     * as message 1, which handleMessage stores as frameConfig. Runs from configureCamera, after a
     * session is configured, and on surfaceChanged.
     */
    private void updateOutputs() {

        if (previewHolder instanceof ReleasableSurfaceHolder) {
            ((ReleasableSurfaceHolder) previewHolder).release();
        }

        if (null != backgroundHandler) {
            backgroundHandler.obtainMessage(1, previewConfig).sendToTarget();
        }

        for (CameraApi.FrameListener listener : outputTargets) {
        }
    }

    /**
     * The returned object is ParamCallback, so callers tune the fps bounds and JPEG quality
     * through applyParam.
     */
    @Override
    public CameraStats getCameraStats() {
        return paramCallback;
    }


    /**
     * A new surface invalidates a session built on the old one, so the session is torn down and
     * rebuilt. guardedStartCaptureSession does nothing if no device is open yet.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = true;
        stopRequests();
        startCaptureSession();
    }

    /**
     * Only re-sends the preview config; the session keeps its current surface and size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraLogger.info(TAG, "surfaceChanged  width = "+ width + "  height = "+ height);
        updateOutputs();
    }

    /**
     * Only clears the flag. The running session is not stopped here, and the next surfaceCreated
     * rebuilds it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
    }

    /**
     * 每一帧的处理
     */
    private void processFrame(FrameSource<Image> src) {

        // Counts frames in windows of at least one second, up to and including the first frame at
        // or past 1000 ms. If the 30th frame arrives at 1005 ms, lastFps becomes 30 and a new
        // window starts.
        if (openStartTime == 0) {
            openStartTime = System.currentTimeMillis();
        }
        frameCount++;
        if (System.currentTimeMillis() - openStartTime >= 1000) {
            // 每秒打印一次数据
            CameraLogger.debug(TAG, "preview fps = %d", frameCount);
            lastFps = frameCount;
            frameCount = 0;
            openStartTime = System.currentTimeMillis();
        }
        // 应用预览帧配置
        if (frameConfig != null) {
            // frameConfig arrives by message 1, so frames processed before updateOutputs has
            // posted it pass through without a config.
            src.applyConfig(frameConfig);

        }
        // 通知给观察者
        for (CameraApi.FrameListener listener : pendingTargets) {
            // Each listener gets its own retain before onFrame. The final release drops the
            // reference acquired from the reader, even when there are no listeners.
            src.retain();
            listener.onFrame(src);
        }
        // 释放帧
        src.release();
    }

    private static final String TAG = "MultiCamera2";

    /**
     * Runs on backgroundHandler and drains every available image in one callback, stopping when
     * acquireFrame returns null. An exception is logged and also ends the loop, since src stays
     * null.
     */
    private void drainPreviewImages(ImageReader reader) {
        while (true) {
            FrameSource<Image> src = null;
            try {
                src = previewReaderHolder.acquireFrame();
            } catch (Exception e) {
                CameraLogger.error(TAG, "", e);
            }
            if (null == src) {
                break;
            }
            processFrame(src);
        }
    }


    /**
     * Runs on the background thread from handleMessage: 1 stores the preview frame config and 2
     * the still image config; other codes are ignored.
     */
    private void assignFrameConfig(int what, FrameConfig config) {
        switch (what) {
            case 1:
                frameConfig = config;
                break;
            case 2:
                imageConfig = config;
                break;
        }
    }

    /**
     * Returns the first id whose LENS_FACING equals face. A camera without that value makes the
     * unboxing comparison throw, and the catch turns that into a logged error and null.
     */
    private String findCameraIdByFacing(int face) {
        try {
            String[] cameraIds = cameraManager.getCameraIdList();

            if (null == cameraIds || cameraIds.length == 0) {
                return null;
            }

            for (String cameraId : cameraIds) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == face) {
                    return cameraId;
                }
            }
        } catch (Throwable throwable) {
            CameraLogger.error(TAG, "", throwable);
        }
        return null;
    }


    /**
     * Derives this session's preview and picture configs from SizeConfig and the sensor
     * orientation. It returns false and creates nothing when there is no wrapper or no preview
     * size. The picture config goes to the background thread as message 2; updateOutputs forwards
     * the preview config later.
     */
    private boolean prepareConfigs() {
        if (null == characteristicsWrapper) {
            return false;
        }
        int facing = characteristicsWrapper.get(CameraCharacteristics.LENS_FACING).intValue();
        int[] previewSize = sizeConfig.previewSize;
        int[] pictureSize = sizeConfig.pictureSize;

        if (previewSize == null) {
            CameraLogger.error(TAG, "no preview size");
            return false;
        }

        int sensorOrientation = characteristicsWrapper.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
        // Orientation takes two steps through CameraUtils. Sensor orientation, facing and
        // sensorRotation give a rotation, and that rotation is then turned into the display
        // orientation for this facing.
        int displayOrientation = CameraUtils.computeRotation(sensorOrientation, facing, this.sensorRotation);
        displayOrientation = CameraUtils.computeDisplayOrientation(facing, displayOrientation);

        int previewWidth = previewSize[0];
        int previewHeight = previewSize[1];

        FrameConfig config = new FrameConfig();
        config.width = previewWidth;
        config.height = previewHeight;
        config.orientation = displayOrientation;
        config.rotation = -sensorRotation;
        this.previewConfig = config;

        Range<Integer>[] fpsRanges = characteristicsWrapper.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        FrameConfig pictureConfig = new FrameConfig();
        if (pictureSize != null) {
            pictureConfig.orientation = displayOrientation;
            pictureConfig.width = pictureSize[0];
            pictureConfig.height = pictureSize[1];
        } else {
            CameraLogger.error(TAG, "picture output disabled");
        }
        this.pictureConfig = pictureConfig;

        if (null != backgroundHandler) {
            backgroundHandler.obtainMessage(2, pictureConfig).sendToTarget();
        }
        return true;
    }


    /**
     * Created only when a frame listener exists: YUV_420_888 at the preview size with two buffers,
     * drained on backgroundHandler. Any previous reader is released first so a session never
     * receives two preview reader surfaces.
     */
    private void createPreviewReader() {
        if (outputTargets.isEmpty()) {
            return;
        }

        if (previewReaderHolder != null) {
            previewReaderHolder.release();
            previewReaderHolder = null;
        }

        ImageReader imageReader = ImageReader.newInstance(
                previewConfig.width,
                previewConfig.height,
                ImageFormat.YUV_420_888,
                2);


        imageReader.setOnImageAvailableListener(reader1 -> drainPreviewImages(reader1), backgroundHandler);

        this.previewReaderHolder = new ImageReaderHolder(imageReader);
    }

    /**
     * Replaces any earlier JPEG reader. With no positive picture size the still output is dropped,
     * and the session gets no still surface.
     */
    private void createStillReader() {
        if (stillReaderHolder != null) {
            stillReaderHolder.release();
            stillReaderHolder = null;
        }

        int width = pictureConfig.width;
        int height = pictureConfig.height;

        if (width <= 0 || height <= 0) {
            return;
        }

        ImageReader stillReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
        stillReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
        this.stillReaderHolder = new ImageReaderHolder(stillReader);
    }

    /**
     * Runs on backgroundHandler for each JPEG image and logs the time since captureStartTime. It
     * does nothing more unless frameTarget is set; otherwise it acquires the frame and applies
     * imageConfig with imageOrientation.
     */
    private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {

            CameraLogger.info(TAG, "onImageAvailable " + (SystemClock.elapsedRealtime() - captureStartTime));

            if (null == frameTarget) {
                return;
            }

            FrameSource<Image> image = stillReaderHolder.acquireFrame();
            if (image != null) {
                if (imageConfig != null) {
                    image.applyConfig(imageConfig, imageOrientation);
                }
            }
        }
    };

    /**
     * Opens the active camera asynchronously, and DeviceCallback receives the result. Because of
     * the deviceCallback guard, a second call while an open is pending does nothing. A null active
     * id means no camera has been chosen yet.
     */
    @SuppressWarnings("MissingPermission")
    private void openCamera() throws Exception, SecurityException {
        // 已经执行过了，按照预期不应该进入该流程
        if (deviceCallback != null) {
            return;
        }

        // 没有选取到相机
        String cameraId = getActiveCameraId();
        if (null == cameraId) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 每次打开前刷新相机信息缓存
            cameraInfoCache.refresh(cameraManager);
        }

        deviceCallback = new DeviceCallback();
        CameraLogger.info(TAG, "startOpeningCamera: openCamera");
        // The framework calls DeviceCallback on backgroundHandler, and each of its callbacks
        // reposts to callbackHandler.
        cameraManager.openCamera(getActiveCameraId(), deviceCallback, backgroundHandler);
    }

    /**
     * Failures are posted to the listener as error code 1 through reportError.
     */
    void startCaptureSession() {
        try {
            CameraLogger.info(TAG, "startCaptureSession: guardedStartCaptureSession");
            guardedStartCaptureSession();
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * Needs an open device, a ready surface and a holder; if any is missing this quietly does
     * nothing. Whichever of onDeviceOpened or surfaceCreated happens last starts the session.
     */
    private void guardedStartCaptureSession() throws Exception {
        if (isOpened()
                && surfaceReady
                && previewHolder != null) {
            // 1. 获取预览 Surface
            Surface previewSurface = createPreviewSurface();

            // A missing or invalid surface also returns quietly, before any request is built.
            if (previewSurface == null || !previewSurface.isValid()) {
                return;
            }

            boolean requestBuilt = buildRequest(previewSurface);
            if (!requestBuilt) {
                CameraLogger.error(TAG, "Preview Fail");
                return;
            }

            // With asyncClose, session creation is queued behind AsyncTask's serial executor and
            // then runs on callbackHandler. Creations queued there run one at a time in order.
            if (asyncClose) {
                createSessionOnExecutor(previewSurface);
            } else {
                CameraLogger.info(TAG, "guardedStartCaptureSession: createCaptureSessionSync");
                createCaptureSession(previewSurface);
            }
        }
    }

    /**
     * For a TextureSurfaceHolder, the SurfaceTexture's default buffer size is set to the preview
     * size so camera output matches previewConfig, and a new Surface is wrapped around it. It
     * returns null while the texture is unavailable. Other holders supply their own Surface.
     */
    private Surface createPreviewSurface() {
        Surface previewSurface;
        if (previewHolder instanceof TextureSurfaceHolder) {
            TextureSurfaceHolder textureHolder = (TextureSurfaceHolder) previewHolder;
            SurfaceTexture surfaceTexture = textureHolder.getSurfaceTexture();

            if (surfaceTexture == null) {
                CameraLogger.debug(TAG, "texture is null");
                return null;
            }
            surfaceTexture.setDefaultBufferSize(previewConfig.width, previewConfig.height);
            previewSurface = new Surface(surfaceTexture);
        } else {
            previewSurface = previewHolder.getSurface();
        }

        return previewSurface;
    }

    /**
     * Builds a fresh requestBuilder from the record or preview template. It targets the preview
     * surface and, when present, the preview reader. The still reader is not a repeating target;
     * it only receives createStillCaptureRequest requests. Optical stabilisation is turned on
     * where CameraCapabilityUtils reports support. Any exception is logged and returns false.
     */
    private boolean buildRequest(Surface previewSurface) {
        int template = sizeConfig.videoMode
                ? CameraDevice.TEMPLATE_RECORD
                : CameraDevice.TEMPLATE_PREVIEW;

        TrtcLog.i(TAG, "template: " + template);

        try {
            String id = cameraDevice.getId();

            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);

            requestBuilder = cameraDevice.createCaptureRequest(template);
            requestBuilder.addTarget(previewSurface);

            if (null != previewReaderHolder) {
                requestBuilder.addTarget(previewReaderHolder.get().getSurface());
            }

            if (CameraCapabilityUtils.isOpticalStabilizationSupported(cameraCharacteristics)) {
                requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }
        } catch (Exception e) {
            CameraLogger.error(TAG, "", e);
            return false;
        }

        return true;
    }

    /**
     * Captures the device and builder at queue time. When the task finally runs on
     * callbackHandler, creation is skipped if either has been replaced, so a stop or restart in
     * between drops the stale request.
     */
    private void createSessionOnExecutor(Surface previewSurface) {
        CameraDevice device = cameraDevice;
        CaptureRequest.Builder builder = requestBuilder;
        AsyncTask.SERIAL_EXECUTOR.execute(() -> callbackHandler.post(() -> {
            if (cameraDevice == device && requestBuilder == builder) {
                createSessionInternal(previewSurface);
            }
        }));
    }

    private void createSessionInternal(Surface previewSurface) {
        createCaptureSession(previewSurface);
    }

    /**
     * Creates the session on the current device with the preview surface plus whichever reader
     * surfaces exist. On API 28 and above, a SessionConfiguration's executor posts to
     * backgroundHandler; older versions pass a surface list and backgroundHandler directly.
     * SessionCallback then reposts to callbackHandler.
     */
    private void createCaptureSession(Surface previewSurface) {
        // Each attempt gets a fresh callback, so cancelling it affects only this creation.
        sessionStateCallback = new SessionCallback();
        try {
            if (Build.VERSION.SDK_INT >= 28) {

                List<OutputConfiguration> configurations = new ArrayList<>();

                configurations.add(new OutputConfiguration(previewSurface));

                if (null != previewReaderHolder) {
                    configurations.add(new OutputConfiguration(previewReaderHolder.get().getSurface()));
                }
                if(null != stillReaderHolder) {
                    configurations.add(new OutputConfiguration(stillReaderHolder.get().getSurface()));
                }


                SessionConfiguration sessionConfig = new SessionConfiguration(
                        SessionConfiguration.SESSION_REGULAR,
                        configurations, runnable -> postRunnable(runnable), sessionStateCallback);

                cameraDevice.createCaptureSession(sessionConfig);
            } else {
                // The pre-28 branches cover the same four surface combinations as the list built
                // above.
                if (previewReaderHolder != null && stillReaderHolder != null) {
                    cameraDevice.createCaptureSession(
                            Arrays.asList(previewSurface, previewReaderHolder.get().getSurface(), stillReaderHolder.get().getSurface()),
                            sessionStateCallback,
                            backgroundHandler);
                } else if (stillReaderHolder != null) {
                    cameraDevice.createCaptureSession(
                            Arrays.asList(previewSurface, stillReaderHolder.get().getSurface()),
                            sessionStateCallback,
                            backgroundHandler);
                } else if (previewReaderHolder != null) {
                    CameraLogger.info(TAG, "createCaptureSessionSync: createCaptureSession, previewSurface + imageReaderSurface");
                    cameraDevice.createCaptureSession(
                            Arrays.asList(previewSurface, previewReaderHolder.get().getSurface()),
                            sessionStateCallback,
                            backgroundHandler);
                } else {
                    CameraLogger.info(TAG, "createCaptureSessionSync: createCaptureSession, previewSurface " + previewSurface);
                    cameraDevice.createCaptureSession(Arrays.asList(previewSurface), sessionStateCallback, backgroundHandler);
                }
            }
        } catch (CameraAccessException e) {
            CameraLogger.error(TAG, "", e);
        }
    }

    private void postRunnable(Runnable runnable) {
        if (null != backgroundHandler) {
            backgroundHandler.post(runnable);
        }
    }

    /**
     * True from onDeviceOpened until stop, device close or error handling nulls cameraDevice; a
     * pending open does not count.
     */
    public boolean isOpened() {
        return cameraDevice != null;
    }


    /**
     * Expects requestBuilder to exist. Uses getAfMode's choice when the camera offers any AF mode
     * besides OFF, and otherwise forces AF OFF.
     */
    void applyAutoFocusMode() {
        if (supportsAutoFocus() && characteristicsWrapper != null) {
            int afMode = getAfMode();
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, afMode);
        } else {
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_OFF);
        }
    }


    /**
     * Hands a preference order to CameraCapabilityUtils.matchIntArray against
     * CONTROL_AF_AVAILABLE_MODES. In picture mode the order is CONTINUOUS_PICTURE,
     * CONTINUOUS_VIDEO, AUTO, OFF; video mode swaps the first two. Without a wrapper it returns
     * CONTINUOUS_VIDEO.
     */
    private int getAfMode() {
        if (characteristicsWrapper == null) {
            return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
        }

        return CameraCapabilityUtils.matchIntArray(
                characteristicsWrapper,
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                sizeConfig.videoMode ?
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO :
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                !sizeConfig.videoMode ?
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO :
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                CaptureRequest.CONTROL_AF_MODE_AUTO,
                CaptureRequest.CONTROL_AF_MODE_OFF);
    }

    /**
     * Resets AE metering to the whole active array with weight DONT_CARE, replacing a tap region.
     * Skipped when there is no builder, no wrapper or no AE region support.
     */
    void applyMeteringRegions() {
        if (requestBuilder == null || characteristicsWrapper == null) {
            return;
        }

        if (!supportsAeRegions(characteristicsWrapper.characteristics)) {
            return;
        }

        Rect cropRegion = characteristicsWrapper.characteristics.get(
                CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE
        );
        MeteringRectangle centerMeteringRegion = new MeteringRectangle(
                cropRegion.left,
                cropRegion.top,
                cropRegion.width(),
                cropRegion.height(),
                MeteringRectangle.METERING_WEIGHT_DONT_CARE
        );
        requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS,
                new MeteringRectangle[]{centerMeteringRegion});
    }

    /**
     * Writes aeMode and flashMode into the preview builder, only while a device is open; it relies
     * on requestBuilder having been built.
     */
    void applyExposureMode() {
        if (!isOpened()) {
            return;
        }

        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, aeMode);
        requestBuilder.set(CaptureRequest.FLASH_MODE, flashMode);
    }

    /**
     * Only updates the builder. The new range reaches the camera with the next repeating request,
     * so ParamCallback fps changes apply at the next preview update.
     */
    private void applyFpsRange() {
        if (requestBuilder == null) {
            return;
        }

        Range<Integer> fpsRange = computeFpsRange();
        if (fpsRange != null) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
    }

    /**
     * Reports the camera's supported AE fps ranges through TrackUtils as entries range0, range1
     * and so on, ignoring any failure. It then returns minFps..maxFps whatever the camera lists,
     * 20..30 by default, and records that range for getFpsRange. Characteristics come from the
     * base cameraId.
     */
    private Range<Integer> computeFpsRange() {

        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

            Map<String, String> fpsRangeMap = new HashMap<>();
            for (int i = 0; i < fpsRanges.length; i++) {
                fpsRangeMap.put("range" + i, fpsRanges[i].toString());
            }

            TrackUtils.commitEvent("Page_Anchor_Performance", 2101, "cameraRange", "", null, fpsRangeMap);

        } catch (Exception err) {

        }

        fpsRange = new Pair<>(minFps, maxFps);
        return new Range<>(minFps, maxFps);
    }


    /**
     * Does nothing until a session has been configured; otherwise it reissues the current builder
     * with the controller's capture callback.
     */
    private void updateRepeatingRequest() {
        RepeatingRequestController controller = repeatingController;
        if (controller == null) return;

        startRepeating(controller.getCaptureCallback());
    }

    /**
     * Only positive values are adopted, so a missing key leaves zoomRatio unchanged.
     */
    private void syncZoomRatio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Float value = requestBuilder.get(CaptureRequest.CONTROL_ZOOM_RATIO);
            if (value != null && value > 0) {
                zoomRatio = value;
                CameraLogger.debug(TAG, "update zoomRadio: " + zoomRatio);
            }
        }
    }

    /**
     * Writes CONTROL_MODE_AUTO into the builder on every reissue, then replaces the session's
     * repeating request. Errors are logged, not reported to the listener.
     */
    private void startRepeating(CameraCaptureSession.CaptureCallback callback) {
        if (!isOpened()) {
            return;
        }

        if (captureSession != null && requestBuilder != null) {
            requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

            try {
                CameraLogger.info(TAG, "updatePreview: setRepeatingRequest");
                captureSession.setRepeatingRequest(requestBuilder.build(), callback, backgroundHandler);
            } catch (Exception e) {
                CameraLogger.error(TAG, "Failed to start camera preview because it couldn't access camera", e);
            }
        }
    }

    /**
     * A new HandlerThread is created on each start. This controller is its Handler.Callback, so
     * messages land in handleMessage.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("Camera2");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper(), this);
    }

    /**
     * quitSafely lets messages already due finish. Nulling the handler makes later message sends
     * and postRunnable skip their work.
     */
    private void stopBackgroundThread() {
        HandlerThread thread = backgroundThread;
        if (thread == null) {
            return;
        }

        thread.quitSafely();
        backgroundThread = null;
        backgroundHandler = null;
    }

    /**
     * Builds a one-off still request that targets only the JPEG reader. Returns null when there is
     * no device, reader, surface or preview builder.
     */
    private CaptureRequest.Builder createStillCaptureRequest() throws CameraAccessException {
        if (cameraDevice == null || stillReaderHolder == null || requestBuilder == null) {
            return null;
        }

        ImageReader reader = stillReaderHolder.get();
        if (reader == null) {
            return null;
        }

        Surface surface = reader.getSurface();
        if (surface == null) {
            CameraLogger.error(TAG, "no still capture output surface");
            return null;
        }

        // This local builder shadows the field; this.requestBuilder below is the preview builder.
        CaptureRequest.Builder requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        CameraLogger.info(TAG, "createStillPictureCaptureRequest: add target: " + surface);
        requestBuilder.addTarget(surface);
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, getAfMode());
        if (flashMode != CaptureRequest.FLASH_MODE_TORCH) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, aeMode);
        } else {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        // Copying the preview crop makes the still match the setZoomStep zoom.
        Rect rect = this.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if (rect != null) {
            requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, rect);
        }

        // At zero the template's own JPEG quality is kept.
        if (jpegQuality > 0) {
            requestBuilder.set(CaptureRequest.JPEG_QUALITY, jpegQuality);
        }

        return requestBuilder;
    }


    /**
     * True when the camera accepts at least one AF metering region.
     */
    private boolean supportsAfRegions(CameraCharacteristics cameraCharacteristics) {
        return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0;
    }

    /**
     * True when the camera accepts at least one AE metering region.
     */
    private boolean supportsAeRegions(CameraCharacteristics cameraCharacteristics) {
        return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0;
    }

    /**
     * Posted to callbackHandler so the listener hears errors on the same handler as the other
     * state callbacks; the code is always 1.
     */
    private void reportError(Exception exception) {
        callbackHandler.post(() -> notifyError(exception));
    }

    private void notifyError(Exception exception) {
        stateListener.onCameraError(this, 1, exception);
    }

    /**
     * Runs on the background thread. Codes 1 and 2 store the frame and image configs, and 3 swaps
     * in the listener list that processFrame iterates. Unknown codes return false, so the Handler
     * handles them itself.
     */
    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case 1:
            case 2:
                assignFrameConfig(message.what, (FrameConfig) message.obj);
                break;
            case 3:
                pendingTargets = (List<CameraApi.FrameListener>) message.obj;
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
    public boolean isDualMode() {
        return false;
    }

    /**
     * Key 3 sets the minimum fps and key 1 the maximum, each written into the builder at once. Key
     * 0 stores JPEG quality for later still requests. Other keys return false and change nothing.
     */
    private class ParamCallback implements CameraStats {

        @Override
        public boolean applyParam(int key, int value) {
            switch (key) {
                // 最小帧率
                case 3:
                    minFps = value;
                    applyFpsRange();
                    return true;
                // 最大帧率
                case 1:
                    maxFps = value;
                    applyFpsRange();
                    return true;
                // JPEG 质量
                case 0:
                    jpegQuality = (byte) value;
                    return true;
            }
            return false;
        }
    }

    /**
     * One instance per open. Framework callbacks arrive on backgroundHandler and are reposted to
     * callbackHandler. The cancelled flag, set by stop while the open is pending, makes a late
     * open close its device and a late close be ignored. Disconnect and error events are forwarded
     * even after cancellation.
     */
    private class DeviceCallback extends CameraDevice.StateCallback {
        private boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        private void dispatchOpened(CameraDevice cameraDevice) {
            if (cancelled) {
                if (asyncClose) {
                    // Closed on the serial executor when asyncClose is set, so the close does not
                    // run on callbackHandler.
                    AsyncTask.SERIAL_EXECUTOR.execute(cameraDevice::close);
                } else {
                    cameraDevice.close();
                }
            } else {
                onDeviceOpened(cameraDevice);
            }
        }

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            callbackHandler.post(() -> dispatchOpened(cameraDevice));
        }

        private void dispatchClosed(CameraDevice cameraDevice) {
            if (cancelled) {
                return;
            }
            onDeviceClosed(cameraDevice);
        }

        @Override
        public void onClosed(CameraDevice cameraDevice) {
            callbackHandler.post(() -> dispatchClosed(cameraDevice));
        }

        private void dispatchDisconnected(CameraDevice device) {
            onDeviceDisconnected(device);
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            callbackHandler.post(() -> dispatchDisconnected(cameraDevice));
        }

        private void dispatchError(CameraDevice device, int i) {
            onDeviceError(device, i);
        }

        @Override
        public void onError(@NonNull CameraDevice device, int i) {
            CameraLogger.error(TAG, "onError: " + device.getId() + " (" + i + ")");
            // Logged at once on the framework's thread, before the repost.
            callbackHandler.post(() -> dispatchError(device, i));
        }
    }


    /**
     * Works like DeviceCallback, but for sessions: every event is reposted to callbackHandler. A
     * cancelled callback closes a session that configures late and ignores a late failure. Close
     * events are always forwarded and filtered in onSessionClosed.
     */
    private class SessionCallback extends CameraCaptureSession.StateCallback {
        private boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        private void handleSessionConfigured(CameraCaptureSession session) {
            if (cancelled) {
                session.close();
            } else {
                onSessionConfigured(session);
            }
        }

        private void handleConfigureFailed(CameraCaptureSession session) {
            if (cancelled) {
                return;
            }
            onSessionConfigureFailed(session);
        }

        private void dispatchConfigured(CameraCaptureSession session) {
            handleSessionConfigured(session);
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            callbackHandler.post(() -> dispatchConfigured(session));
        }

        private void dispatchConfigureFailed(CameraCaptureSession session) {
            handleConfigureFailed(session);
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            callbackHandler.post(() -> dispatchConfigureFailed(session));
        }


        private void dispatchClosed(CameraCaptureSession session) {
            onSessionClosed(session);
        }


        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            callbackHandler.post(() -> dispatchClosed(session));
        }


    }


    /**
     * Holds the caller's preview and picture sizes as [width, height] arrays plus the video-mode
     * flag. prepareConfigs reads them on each configure, so changes apply at the next session.
     * previewSize is required, while a null pictureSize disables still output.
     */
    private class SizeConfig implements PreviewParams {

        int[] previewSize;
        int[] pictureSize;
        boolean videoMode;

        @Override
        public void setPreviewSize(int[] size) {
            previewSize = size;
        }


        @Nullable
        @Override
        public int[] getPictureSize() {
            return pictureSize;
        }

        @Override
        public void setPictureSize(int[] size) {
            pictureSize = size;
        }

    }
}
