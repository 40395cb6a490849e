/*
 * Drives one camera2 device for preview, per-frame YUV delivery, tap-to-focus, digital zoom, torch
 * and JPEG still capture behind the CameraController interface. A camera is chosen by lens facing,
 * opened on a dedicated handler thread, and its device and session callbacks are re-posted to
 * mainHandler, where late ones are dropped through released flags and identity checks. Once the
 * device opens, configurePipeline computes preview and picture sizes, builds the YUV and JPEG
 * ImageReaders and creates a capture session whose outputs cover every surface a request may
 * target. When the session is ready, AF, AE, flash and frame-rate settings are written into the
 * shared requestBuilder and the repeating request starts; most setters later edit that builder and
 * resend it. Preview metadata, picture metadata and the listener list reach the camera thread only
 * through messages, so the reader callbacks there read their own copies.
 */
package com.taobao.taopai.camera.capture;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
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
import android.util.Log;
import android.util.Pair;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.android.media.ImageReaderHolder;
import com.taobao.taopai.camera.CameraOrientation;
import com.taobao.taopai.camera.CameraUtils;
import com.taobao.taopai.camera.UnsupportedCameraBackend;
import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.taopai.surface.SurfaceTextureHolder;
import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;
import com.taobao.tixel.android.camera.CameraControl;
import com.taobao.tixel.android.camera.characteristics.Camera2Info;
import com.taobao.tixel.android.view.DisplayUtils;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.camera.CameraParameters;
import com.taobao.tixel.api.camera.MediaSourceProvider;
import com.taobao.tixel.api.camera.PreviewCallback;
import com.taobao.tixel.api.camera.SizeSelector;
import com.taobao.tixel.api.function.ValueConsumer;
import com.taobao.tixel.api.recorder.EventListener2;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * As a Handler.Callback it receives the sync messages on the camera thread created by
 * startPreview. As a SurfaceHolder.Callback it hears surface lifecycle events from the holder
 * given to setPreviewDisplay, which rebuild the session or block new ones.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Controller extends UnsupportedCameraBackend
    implements Handler.Callback, SurfaceHolder.Callback
{
    static final String TAG = "Camera2";

    /**
     * Receives exceptions and tracked events from device, session and request failures; most such
     * failures are reported here and not thrown to the caller.
     */
    private final ErrorReporter errorLogger;

    /**
     * Create sessions and close devices on the serial executor.
     */
    private boolean useSerialExecutor;

    /**
     * Lists cameras, reads characteristics and opens the device; openCamera has the device
     * callbacks delivered on cameraHandler.
     */
    private CameraManager cameraManager;

    /**
     * The observer of this controller.
     */
    private final CameraController.Callback listener;

    /**
     * Device and session callbacks are posted here from the camera thread, so the controller's
     * state changes happen on this handler's thread. It also runs the delayed focus reset and
     * errors from postError.
     */
    private Handler mainHandler;

    /**
     * Set only by setZoomLevel through findCameraIdByFacing; openCamera does nothing while it is
     * null, so a facing must be selected before startPreview can open a device.
     */
    private String cameraId;

    /**
     * current rotation of the display
     */
    private int displayRotation;

    /**
     * Camera2 camera settings builder that can be reused.
     */
    private CaptureRequest.Builder requestBuilder;

    /**
     * Set in onDeviceOpened and cleared only in onDeviceClosed; isCameraOpen tests this field, so
     * it stays non-null between an async close() and its onClosed callback.
     */
    private CameraDevice cameraDevice;

    /**
     * Camera2 capture session
     */
    private CameraCaptureSession captureSession;

    /**
     * Non-null only while an open is pending; openCamera refuses a second open while it is set,
     * and onDeviceOpened clears it.
     */
    private DeviceCallback deviceCallback;
    /**
     * Non-null only while a session is being created; onSessionReady, onSessionConfigureFailed and
     * releaseSession clear it.
     */
    private SessionCallback sessionCallback;

    /**
     * Built per session in onSessionReady; its callback is the result listener of every repeating
     * request, and refreshRepeatingRequest does nothing while it is null.
     */
    private CameraCaptureManager repeatingController;

    /**
     * True between surfaceCreated and surfaceDestroyed; createPreviewSession does nothing while it
     * is false.
     */
    private boolean surfaceReady;

    private SurfaceHolder surfaceHolder;

    /**
     * Preview width, height, rotation and scale from computeOutputSizes; notifyPreviewConfigure
     * sends it to the surface's media source, the camera thread and the preview listeners.
     */
    @NonNull
    private Orientation previewConfig = new Orientation();
    /**
     * Picture width, height and rotation; createStillReader builds a JPEG reader only when both
     * sizes are positive.
     */
    private Orientation pictureConfig = new Orientation();

    /**
     * Written into requestBuilder by applyExposureMode and copied into still requests;
     * setHdrEnabled keeps AE on and switches the flash between TORCH and OFF.
     */
    private int aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
    private int flashMode = CaptureRequest.FLASH_MODE_OFF;

    private Pair<Integer,Integer> fpsRange;
    /**
     * Upper bound in frames per second for chooseFpsRange, changed through ParameterHandler type
     * 1.
     */
    private int targetFps = 30;

    /**
     * Set through ParameterHandler type 0 after narrowing to a byte; createStillCaptureRequest
     * applies it only when positive, so 0 leaves the template's JPEG quality.
     */
    private byte jpegQuality;
    /**
     * Digital zoom multiplier kept between 1.0 and the camera's max digital zoom by setRecording;
     * stopPreview resets it to 1.0.
     */
    private float zoomFactor = 1.0f;

    /**
     * Characteristics of the selected camera; null until setZoomLevel succeeds, and most queries
     * return a default or bail out while it is null.
     */
    private Camera2Info cameraInfo;

    /**
     * Callback to receive captured pictures
     */
    private EventListener2 frameCallback;

    /**
     * Camera-thread copy of previewConfig, written only by handleMessage; dispatchFrame stamps
     * each frame's size from it.
     */
    private Orientation previewMetadata;

    /**
     * Size of output image.
     */
    private Orientation captureMetadata;

    /**
     * Listener list edited on the caller's thread; after each change a new copy is handed to the
     * camera thread as pendingListeners.
     */
    private List<PreviewCallback> previewListeners = new ArrayList<>();
    /**
     * The list dispatchFrame iterates on the camera thread. It is only ever replaced as a whole,
     * never edited in place, so the frame loop never sees a list that is being changed.
     */
    private List<PreviewCallback> pendingListeners = new ArrayList<>();

    /**
     * YUV reader for preview frames; it exists only if previewListeners was non-empty at the last
     * configurePipeline.
     */
    private ImageReaderHolder previewFrameHolder;

    /**
     * ImageReader of JPEG capture.
     */
    private ImageReaderHolder stillCaptureHolder;

    /**
     * Returned by getParameters; it writes jpegQuality and targetFps.
     */
    private final ParameterHandler parameterHandler = new ParameterHandler();
    /**
     * Returned by getPictureSize; holds the requested preview and picture sizes and the video mode
     * read by computeOutputSizes, createPreviewRequest and updateAfMode.
     */
    private final PreviewSettings settings = new PreviewSettings();

    /**
     * Runs the ImageReader callbacks, the camera2 callbacks and handleMessage; each startPreview
     * creates a new one.
     */
    private HandlerThread cameraThread;
    private Handler cameraHandler;

    /**
     * The elapsed realtime at which the capture was requested.
     */
    private long takePictureTime;

    /**
     * The orientation of the returned image.
     */
    private int captureOrientation;

    // preview frame rate statistics
    private int framesPerSecond = 0;
    private int frameCounter = 0;
    /**
     * Start of the current one-second window for the preview fps log in dispatchFrame; 0 means no
     * frame has been seen yet.
     */
    private long fpsWindowStart = 0;

    int index = -1;

    /**
     * Created once in onFocusResult and reused, so releaseSession can cancel a pending reset with
     * removeCallbacks.
     */
    private Runnable focusResetRunnable;

    /**
     * Only stores its arguments; no camera or thread is touched until setZoomLevel selects a
     * camera and startPreview opens it.
     */
    public Camera2Controller(CameraManager cameraManager, CameraController.Callback listener, Handler mainHandler, ErrorReporter errorLogger, boolean useSerialExecutor)
    {
        this.listener = listener;
        this.cameraManager = cameraManager;
        this.mainHandler = mainHandler;
        this.errorLogger = errorLogger;
        this.useSerialExecutor = useSerialExecutor;
    }

    /**
     * Converts the rotation to degrees through DisplayUtils and acts only on a change. With a live
     * session it re-sends the current previewConfig; the new rotation enters previewConfig only
     * when computeOutputSizes runs in the next configurePipeline.
     */
    @Override
    public void setDisplayRotation(int rotation) {
        rotation = DisplayUtils.toDegrees(rotation);
        if (this.displayRotation != rotation) {
            this.displayRotation = rotation;
            if (null != this.captureSession) {
                this.notifyPreviewConfigure();
            }
        }
    }

    /**
     * Returns the selected camera's Camera2Info, or null before setZoomLevel has picked a camera.
     */
    @Override
    public CameraCharacteristicsKeys getPreviewSize()
    {
        return cameraInfo;
    }

    /**
     * Returns the PreviewSettings instance through which callers set sizes and video mode and ask
     * for a pipeline rebuild.
     */
    @Override
    @Nullable
    public CameraControl getPictureSize()
    {
        return settings;
    }

    /**
     * Starts a new camera thread and asks camera2 to open cameraId; the open completes later
     * through DeviceCallback. A synchronous failure, such as a missing permission, is logged and
     * posted to the listener as error code 1.
     */
    @Override
    public void startPreview() {
        try {
            startCameraThread();
            openCamera();
        } catch (Exception e) {
            Log.e(TAG, "", e);
            postError(e);
        }
        TLog.logi(TAG, "Camera start");
    }

    /**
     * Tears down in dependency order: the session first, then a pending open, then the device, the
     * readers and the thread. Closing the device is asynchronous, so cameraDevice stays set until
     * onDeviceClosed.
     */
    @Override
    public void stopPreview() {
        releaseSession();

        // A pending open is marked stale and takes over the camera thread, so handleOpened or
        // handleError can quit it after closing the late device. Clearing cameraThread here also
        // makes stopCameraThread below skip it.
        if (null != this.deviceCallback) {
            this.deviceCallback.release();
            // the camera thread is kept until the pending open reports back
            this.deviceCallback.thread = this.cameraThread;
            this.cameraThread = null;
            this.cameraHandler = null;
            this.deviceCallback = null;
        }

        if (null != this.cameraDevice) {
            // issue an async close call, the device is cleared in the onClosed() callback
            this.cameraDevice.close();
        }

        if (null != previewFrameHolder) {
            previewFrameHolder.release();
            previewFrameHolder = null;
        }

        if (null != stillCaptureHolder) {
            stillCaptureHolder.release();
            stillCaptureHolder = null;
        }
        zoomFactor = 1.0f;

        // Quits the thread only when no open was pending; otherwise cameraThread was already
        // handed to the callback and is null here.
        stopCameraThread();

        TLog.logi(TAG, "Camera stop");
    }


    /**
     * Drops the current session and what is tied to it; each step checks for null, so repeated
     * calls do nothing extra. Marking sessionCallback released makes a session that finishes
     * configuring later be closed on arrival instead of adopted.
     */
    private void releaseSession()
    {
        if (null != this.focusResetRunnable) {
            this.mainHandler.removeCallbacks(this.focusResetRunnable);
        }

        if (null != this.sessionCallback) {
            this.sessionCallback.release();
            this.sessionCallback = null;
        }

        if (null != this.captureSession) {
            // issue an async close call
            this.captureSession.close();
            // Cleared before the async onClosed arrives, so onSessionClosed sees a different
            // session and ignores the event.
            this.captureSession = null;
        }

        if (null != this.repeatingController) {
            this.repeatingController.cancelFocusTask();
            this.repeatingController = null;
        }
    }

    /**
     * Runs on mainHandler through DeviceCallback.handleOpened. Clearing deviceCallback ends the
     * pending-open state, so a later stopPreview closes this device directly instead of handing
     * the thread over.
     */
    private void onDeviceOpened(CameraDevice cameraDevice)
    {
        this.deviceCallback = null;
        this.cameraDevice = cameraDevice;
        this.listener.onOpen(this);
        this.configurePipeline();
    }

    /**
     * Rebuilds sizes, readers and the session for the open device. The order matters: both readers
     * are sized from the configs computed just before, and startPreview3 adds their surfaces to
     * the session. Nothing happens if computeOutputSizes returns false, and exceptions are
     * reported, not thrown.
     */
    private void configurePipeline()
    {
        try {
            if (computeOutputSizes()) {
                createFrameReader();
                createStillReader();
                notifyPreviewConfigure();
                this.startPreview3();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            this.errorLogger.reportException(e);
        }
    }

    /**
     * Only the close of the current device clears the state and reports onStop; a close from an
     * earlier device, for example after a camera switch, is ignored.
     */
    private void onDeviceClosed(CameraDevice cameraDevice)
    {
        if (this.cameraDevice != cameraDevice) {
            // stale callback
            return;
        }
        this.deviceCallback = null;
        this.cameraDevice = null;
        this.listener.onStop(this);
    }

    /**
     * An error before onDeviceOpened, while cameraDevice is still null, closes the reported device
     * and abandons the pending open; the identity check then returns. An error on the current
     * device stops everything and passes the camera2 error code to the listener.
     */
    private void onDeviceError(CameraDevice cameraDevice, int error)
    {
        if (this.cameraDevice == null) {
            cameraDevice.close();
            if (null != this.deviceCallback) {
                this.deviceCallback.release();
                this.deviceCallback = null;
            }
        }
        if (this.cameraDevice != cameraDevice) {
            return;
        }
        stopPreview();
        this.listener.onError(this, error, new Exception());
    }

    /**
     * Only the current device triggers a full stop; no error reaches the listener for a
     * disconnect.
     */
    private void onDeviceDisconnected(CameraDevice cameraDevice)
    {
        if (this.cameraDevice == cameraDevice) {
            stopPreview();
        }
    }

    /**
     * Wraps onSessionReady so a failure while applying settings is reported with code 0 instead of
     * escaping the main-thread callback.
     */
    private void onSessionConfigured(CameraCaptureSession cameraCaptureSession)
    {
        try {
            this.onSessionReady(cameraCaptureSession);
        } catch (Throwable e) {
            this.errorLogger.reportErrorCode(0, e);
        }
    }

    /**
     * Adopts the configured session. repeatingController must exist before
     * refreshRepeatingRequest, which does nothing without it, and AF, AE, flash and fps are
     * written into requestBuilder first so the first repeating request already carries them. The
     * listener then hears onConfigure, a preview configure and onPreviewStart, in that order.
     */
    private void onSessionReady(CameraCaptureSession cameraCaptureSession)
        throws Throwable
    {
        this.sessionCallback = null;

        this.captureSession = cameraCaptureSession;

        // Wires the manager to the shared builder, the still-request factory, both handlers and
        // the error reporter; its results go to onCaptureCompleted.
        this.repeatingController = new CameraCaptureManager(this.requestBuilder
            , this::createStillCaptureRequest
            , this.captureSession
            , this.mainHandler, this.cameraHandler
            , this.errorLogger);
        this.repeatingController.setResultConsumer(this::onCaptureCompleted);

        this.updateAfMode();
        this.applyExposureMode();
        this.applyFpsRange();
        this.refreshRepeatingRequest();

        this.listener.onConfigure(this);

        this.notifyPreviewConfigure();

        this.listener.onPreviewStart(this);
    }

    /**
     * Reports a generic error with code 0; the device stays open and no new session is attempted
     * here.
     */
    private void onSessionConfigureFailed(CameraCaptureSession cameraCaptureSession)
    {
        this.sessionCallback = null;

        this.listener.onError(this, 0, new Exception());
    }

    /**
     * Only a session the framework closes while it is still current reaches releaseSession; closes
     * issued by releaseSession itself arrive after captureSession was nulled.
     */
    private void onSessionClosed(CameraCaptureSession cameraCaptureSession)
    {
        // stale callback
        if (this.captureSession != cameraCaptureSession) {
            return;
        }

        this.errorLogger.trackEvent("CAMERA2_SESSION_CLOSE");

        this.releaseSession();
    }

    /**
     * Starts a still capture: it records the request time and an orientation of 0 for
     * previewImageListener, which stamps the JPEG when it arrives on the camera thread. Without an
     * adopted session repeatingController is null and nothing is captured.
     */
    @Override
    public void release()
    {
        this.takePictureTime = SystemClock.elapsedRealtime();
        this.captureOrientation = 0;
        if (this.repeatingController != null) {
            this.repeatingController.startCapture();
        }
        TLog.logi(TAG, "Camera takePicture");
    }

    /**
     * Apply the preview surface provided by the framework.
     */
    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder)
    {
        // Detaching from the old holder and clearing surfaceReady keeps sessions off the old
        // surface; surfaceReady becomes true again only when the new holder reports
        // surfaceCreated. The argument must not be null.
        if (null != this.surfaceHolder) {
            this.surfaceHolder.removeCallback(this);
            this.surfaceReady = false;
        }
        this.surfaceHolder = surfaceHolder;
        this.surfaceHolder.addCallback(this);
    }

    /**
     * Switch the flash between torch and off.
     */
    @Override
    public void setHdrEnabled(boolean enable)
    {
        // AE stays ON in both cases. applyExposureMode writes nothing while no device is open, but
        // the fields are kept and written again in onSessionReady.
        this.aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
        if (enable) {
            this.flashMode = CaptureRequest.FLASH_MODE_TORCH;
        } else {
            this.flashMode = CaptureRequest.FLASH_MODE_OFF;
        }
        this.applyExposureMode();
        this.refreshRepeatingRequest();
    }

    /**
     * Selects a camera by lens facing. Nothing changes when the selected camera's getIntValue(3)
     * already equals facing; otherwise the first id reporting that LENS_FACING becomes cameraId
     * and a new Camera2Info is built. An open device is stopped and restarted on the new id; a
     * closed one waits for the next startPreview.
     */
    @Override
    public void setZoomLevel(int facing) {
        if (this.cameraInfo == null || this.cameraInfo.getIntValue(3) != facing) {
            // camera switch
            String id = findCameraIdByFacing(facing);
            if (id == null) {
                return;
            }
            CameraCharacteristics characteristics;
            try {
                characteristics = cameraManager.getCameraCharacteristics(id);
            } catch (Exception ex) {
                this.errorLogger.reportException(ex);
                return;
            }
            if (characteristics == null) {
                return;
            }
            this.cameraId = id;
            this.createCameraInfo(id, characteristics);
            // stopPreview closes the old device asynchronously while startPreview opens the new id
            // on a new thread at once, since openCamera only checks deviceCallback, which
            // stopPreview cleared.
            if(isCameraOpen()){
                stopPreview();
                try {
                    startPreview();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Failures are printed and swallowed; cameraInfo then keeps its earlier value.
     */
    private void createCameraInfo(String cameraId, CameraCharacteristics cameraCharacteristics) {
        try {
            cameraInfo = new Camera2Info(cameraId, cameraCharacteristics);
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
    }


    /**
     * Returns getIntValue(3) of the selected camera, or LENS_FACING_BACK when none is selected.
     */
    @Override
    public int getCameraId() {
        if (this.cameraInfo == null) {
            return CameraCharacteristics.LENS_FACING_BACK;
        }
        return this.cameraInfo.getIntValue(3);
    }

    /**
     * Steps digital zoom by 0.05 in or out and crops the sensor's active array to match. Zooming
     * in stops at the max digital zoom and zooming out at 1.0: from 1.03, zoom-out takes dz = 0.03
     * and lands exactly on 1.0.
     */
    @Override
    public void setRecording(boolean zoomIn) {
        if (!isCameraOpen()) {
            return;
        }
        if (null == this.cameraInfo || null == this.requestBuilder) {
            return;
        }
        float maxZoom = cameraInfo.getCharacteristic(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        String maxLog = "maxZoom = " + maxZoom;
        android.graphics.Rect activeRect = cameraInfo.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if ( activeRect == null) {
            return;
        }
        float zoomsteps = 0.05f;
        if (zoomIn) {
            float ws = zoomFactor;
            float dz = maxZoom - ws <= zoomsteps ? maxZoom - ws : zoomsteps;
            zoomFactor += dz;
        } else {
            float ws = zoomFactor;
            float dz = ws - zoomsteps < 1.0f ? ws - 1.0f : zoomsteps;
            zoomFactor -= dz;
        }

        // 计算截取区域坐标
        float ratio = 1f / zoomFactor;
        // The crop is the amount removed from each dimension, rounded down to a multiple of 8 and
        // split evenly across both sides. Example: a 4000x3000 array at zoom 1.05 gives ratio
        // 0.952, cropW 4000 - 3810 = 190 rounded to 184, cropH 3000 - 2857 = 143 rounded to 136,
        // so the region is (92, 68, 3908, 2932).
        int cropW = activeRect.width() - Math.round((activeRect.width() * ratio));
        int cropH = activeRect.height() - Math.round((activeRect.height() * ratio));
        cropW = cropW - (cropW & 0x7);
        cropH = cropH - (cropH & 0x7);
        Rect rc = new Rect(
                cropW / 2,
                cropH / 2,
                activeRect.width() - cropW / 2,
                activeRect.height() - cropH / 2);
        String newLog = "ZOOM = " + rc;

        // The crop lives only in requestBuilder; createStillCaptureRequest copies it so still
        // pictures match the preview zoom.
        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, rc);
        refreshRepeatingRequest();
    }

    /**
     * Focuses and meters at a normalized point, with y given before x. Completion gets false at
     * once when no device, session, manager or camera info exists, or when the camera lacks AF;
     * otherwise it goes to the focus task and is called from onFocusResult.
     */
    @Override
    public void autoFocusAt(float y, float x, float size, CameraController.CompletionHandler completion)
    {
        if (!isCameraOpen()) {
            if (null != completion) {
                completion.onComplete(false, this);
            }
            return;
        }
        if (null == this.captureSession || null == this.repeatingController) {
            if (null != completion) {
                completion.onComplete(false, this);
            }
            return;
        }
        if (null == this.cameraInfo) {
            if (null != completion) {
                completion.onComplete(false, this);
            }
            return;
        }

        android.graphics.Rect activeRect = this.cameraInfo.getCharacteristic(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        int w = activeRect.width();
        int h = activeRect.height();

        // The metering box is 15% of each active-array dimension, centered on the point with y
        // flipped as 1 - y. Example: 4000x3000 at x 0.5, y 0.5 gives dw 300, dh 225, origin (1700,
        // 1275) and a 600x450 box centered at (2000, 1500). Only the left and top edges are
        // clamped to 0; 1000 is the top metering weight.
        int dw = w * 150 / 2000;
        int dh = h * 150 / 2000;

        int x0 = (int) (w * x) - dw;
        x0 = Math.max(x0, 0);

        int y0 = (int) (h * (1 - y)) - dh;
        y0 = Math.max(y0, 0);

        MeteringRectangle[] meteringRectangles =
        {
            new MeteringRectangle(x0, y0, dw * 2, dh * 2, 1000)
        };

        // set AE region
        if (supportsAeRegions(this.cameraInfo.characteristics)) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRectangles);
        }

        // isPreviewing reports whether the camera has AF, not whether a preview is running.
        boolean supportsAf = isPreviewing();

        if (supportsAf) {
            // clear any existing trigger
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            // set AF mode
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            // set AF region
            if (supportsAfRegions(this.cameraInfo.characteristics)) {
                this.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRectangles);
            }
        }

        // update the repeating AE and AF regions
        try {
            // The repeating request is rebuilt while the trigger is IDLE, so only the single
            // capture below carries START; a repeating START would restart the scan on every
            // frame.
            this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.repeatingController.getCallback(), this.cameraHandler);
        } catch (Exception e) {
            this.errorLogger.reportException(e);
        }

        if (supportsAf) {
            // start an autofocus request
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // run a new task
            this.repeatingController.startFocusTask(this
                , completion
                , this::onFocusResult);
            // The builder still holds START after this capture; onFocusResult puts it back to IDLE
            // before the next refresh.
            try {
                this.captureSession.capture(this.requestBuilder.build(), null, this.cameraHandler);
            } catch (Exception e) {
                this.errorLogger.reportException(e);
            }
        } else {
            if (null != completion) {
                completion.onComplete(false, this);
            }
        }
    }

    /**
     * Called through the manager's focus task. Completion always gets true here, whatever AF state
     * the result holds; the remaining steps run only if the session is still the one the focus ran
     * on.
     */
    private void onFocusResult(CameraCaptureSession session
        , CaptureRequest request
        , CaptureResult result
        , CameraController.CompletionHandler completion)
    {
        if (null != completion) {
            completion.onComplete(true, this);
        }
        if (this.captureSession != session) {
            // session has been changed
            return;
        }
        // set AF idle
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        this.refreshRepeatingRequest();

        // schedule a runnable to cleanup the focus state
        if (null == this.focusResetRunnable) {
            this.focusResetRunnable = this::resetFocus;
        }
        // reset the focus mode after a short delay
        this.mainHandler.postDelayed(this.focusResetRunnable, 1500);
    }

    /**
     * Runs 1500 ms after a focus result and restores the continuous AF mode chosen by updateAfMode
     * in place of AUTO; the AF regions stay in the builder.
     */
    private void resetFocus()
    {
        this.updateAfMode();
        this.refreshRepeatingRequest();
    }

    /**
     * Result consumer of the capture manager; it widens AE metering back to the whole array and
     * resends the repeating request.
     */
    private void onCaptureCompleted(CaptureRequest request, CaptureResult result)
    {
        // cleanup the metering rect
        this.resetAeRegion();
        // and run a full refresh
        this.refreshRepeatingRequest();
    }

    /**
     * Reports whether any camera faces front, scanning ids in list order. A camera without
     * LENS_FACING ends the scan with false even if a later one faces front; an empty list or any
     * exception also gives false.
     */
    @Override
    public boolean isOpen()
    {
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length == 0) {
                return false;
            }
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer value = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (null == value) {
                    return false;
                } else if (value.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
        return false;
    }

    /**
     * @return {@code true} if auto-focus modes are supported
     */
    @Override
    public boolean isPreviewing()
    {
        if (null == this.cameraInfo) {
            return false;
        }
        int[] modes = this.cameraInfo.getCharacteristic(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        return (null != modes) && (0 != modes.length)
            && !(modes.length == 1 && modes[0] == CaptureRequest.CONTROL_AF_MODE_OFF);
    }

    /**
     * Returns the current previewConfig object, which computeOutputSizes replaces rather than
     * edits.
     */
    @Override
    public Orientation getOutputFormat()
    {
        return this.previewConfig;
    }

    /**
     * Registers a preview frame listener; null and already registered listeners are ignored.
     */
    @Override
    public void setPreviewCallback(PreviewCallback callback)
    {
        if (null == callback) {
            return;
        }
        if (this.previewListeners.contains(callback)) {
            return;
        }
        this.previewListeners.add(callback);

        // The camera thread gets its own copy so dispatchFrame never iterates a list being edited
        // here; without a camera thread the copy is stored directly.
        ArrayList<PreviewCallback> list = new ArrayList<>(this.previewListeners);
        if (this.cameraHandler != null) {
            Message message = this.cameraHandler.obtainMessage(MSG_SYNC_PREVIEW_CALLBACK, list);
            message.sendToTarget();
        } else {
            this.pendingListeners = list;
        }

        // the first callback needs a frame reader, so reconfigure
        if (1 == this.previewListeners.size()) {
            if (null != this.sessionCallback || null != this.captureSession) {
                releaseSession();
                configurePipeline();
            }
        }
    }

    /**
     * Unregisters a listener and syncs the copy to the camera thread; unknown listeners are
     * ignored. The pipeline is not rebuilt, so the frame reader stays until the next
     * configurePipeline.
     */
    @Override
    public void addPreviewCallback(PreviewCallback previewCallback) {
        if (!this.previewListeners.remove(previewCallback)) {
            // listener not registered
            return;
        }

        ArrayList<PreviewCallback> list = new ArrayList<>(this.previewListeners);
        if (this.cameraHandler != null) {
            Message message = this.cameraHandler.obtainMessage(MSG_SYNC_PREVIEW_CALLBACK, list);
            message.sendToTarget();
        } else {
            this.pendingListeners = list;
        }
    }

    /**
     * Replaces every registered listener with callback alone, returning early if it already is the
     * only one. A rebuild happens only when the list was empty before, for the same reason as in
     * setPreviewCallback.
     */
    @Override
    public void removePreviewCallback(PreviewCallback callback)
    {
        if (null == callback) {
            return;
        }

        // nothing to do if the callback is already the only one
        if ((1 == this.previewListeners.size()) && this.previewListeners.contains(callback)) {
            return;
        }

        boolean wasEmpty = this.previewListeners.isEmpty();
        this.previewListeners.clear();
        this.previewListeners.add(callback);

        ArrayList<PreviewCallback> list = new ArrayList<>(this.previewListeners);
        if (this.cameraHandler != null) {
            Message message = this.cameraHandler.obtainMessage(MSG_SYNC_PREVIEW_CALLBACK, list);
            message.sendToTarget();
        } else {
            this.pendingListeners = list;
        }

        if (wasEmpty && (null != this.sessionCallback || null != this.captureSession)) {
            releaseSession();
            configurePipeline();
        }
    }

    /**
     * The selector is ignored; sizes come only from PreviewSettings.
     */
    @Override
    public void setSizeSelector(SizeSelector sizeSelector)
    {
        // not supported here
    }

    /**
     * Pushes previewConfig to the holder's media source when the holder provides one, to the
     * camera thread's previewMetadata, and to each listener in order. Without a camera thread the
     * metadata message is skipped and previewMetadata keeps its old value.
     */
    private void notifyPreviewConfigure()
    {
        if (this.surfaceHolder instanceof MediaSourceProvider) {
            ValueConsumer<Orientation> mediaSource = ((MediaSourceProvider) this.surfaceHolder).getMediaSource();
            if (null != mediaSource) {
                mediaSource.accept(this.previewConfig);
            }
        }
        if (this.cameraHandler != null) {
            Message message = this.cameraHandler.obtainMessage(MSG_SYNC_PREVIEW_METADATA, this.previewConfig);
            message.sendToTarget();
        }
        for (PreviewCallback listener : this.previewListeners) {
            listener.onPreviewConfigure(this.previewConfig);
        }
    }

    /**
     * Sets the single receiver of still JPEG frames; while it is null, previewImageListener
     * neither acquires nor delivers arriving images.
     */
    @Override
    public void setTargetConfig(EventListener2 callback)
    {
        if (this.frameCallback == callback) {
            return;
        }
        this.frameCallback = callback;
    }

    @Override
    public CameraParameters getParameters()
    {
        return this.parameterHandler;
    }

    @Override
    public String toString()
    {
        return TAG;
    }

    /**
     * A new surface invalidates the old session's outputs, so the session is dropped and rebuilt;
     * startPreview3 does nothing until a device is open.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        this.surfaceReady = true;

        this.releaseSession();

        startPreview3();
    }

    /**
     * Only re-sends previewConfig; the session keeps its outputs and the new width and height are
     * not applied.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        String log = "surfaceChanged  width = " + width + "  height = " + height;
        this.notifyPreviewConfigure();
    }

    /**
     * The running session is left in place; only later session builds are blocked.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.surfaceReady = false;
    }

    /**
     * Dispatch a preview frame to the registered callbacks.
     *
     * @param slot the frame
     */
    private void dispatchFrame(FrameSlot<Image> slot)
    {
        // Counts frames per wall-clock window: the first frame opens the window, and once 1000 ms
        // have passed the count is logged, stored in framesPerSecond and restarted. For example,
        // 30 frames inside one second log 30.
        if (this.fpsWindowStart == 0) {
            this.fpsWindowStart = System.currentTimeMillis();
        }
        this.frameCounter++;
        if (System.currentTimeMillis() - this.fpsWindowStart >= 1000) {
            TixelLog.verboseFormat(TAG, "preview fps = %d", this.frameCounter);
            this.framesPerSecond = this.frameCounter;
            this.frameCounter = 0;
            this.fpsWindowStart = System.currentTimeMillis();
        }

        // apply the metadata
        if (null != this.previewMetadata) {
            // previewMetadata is the camera-thread copy, so the size matches the last
            // previewConfig sent by message.
            slot.setSize(this.previewMetadata);
        }

        // Each listener gets its own retain() before the call, and the reference acquired in
        // drainFrames is released once after the loop, so with no listeners the frame is released
        // at once.
        for (PreviewCallback listener : this.pendingListeners) {
            slot.retain();
            listener.onPreviewFrame(slot);
        }

        slot.release();
    }

    /**
     * Read all available frames from image reader.
     */
    private void drainFrames(ImageReader reader)
    {
        // Runs on the camera thread for each reader notification and keeps acquiring from
        // previewFrameHolder until it returns null or throws, so frames queued during dispatch are
        // handled in the same call.
        for (;;) {
            FrameSlot<Image> slot;
            try {
                slot = this.previewFrameHolder.acquire();
            } catch (Exception e) {
                Log.e(TAG, "", e);
                break;
            }
            if (null == slot) {
                break;
            }
            this.dispatchFrame(slot);
        }
    }

    /**
     * Listener of the JPEG reader on the camera thread. With frameCallback set, the image is
     * stamped with captureMetadata and captureOrientation and handed over with a null second
     * argument; nothing here releases the slot after onEvent.
     */
    private ImageReader.OnImageAvailableListener previewImageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            String log = "onImageAvailable " + (SystemClock.elapsedRealtime() - takePictureTime);
            if (frameCallback != null) {
                FrameSlot<Image> slot = stillCaptureHolder.acquire();
                if (null != slot) {
                    // apply the size, if necessary the rotation can be corrected at a later point
                    if (null != captureMetadata) {
                        slot.setSizeScaled(captureMetadata, captureOrientation);
                    }
                    frameCallback.onEvent(slot, null);
                }
            }
        }
    };

    /**
     * Message codes for handleMessage on the camera thread: preview metadata, picture metadata and
     * the preview listener list.
     */
    private static final int MSG_SYNC_PREVIEW_METADATA = 1;

    private static final int MSG_SYNC_PICTURE_METADATA = 2;

    private static final int MSG_SYNC_PREVIEW_CALLBACK = 3;

    /**
     * Writes the camera-thread copy that matches type; any other type is ignored.
     */
    private void storeMetadata(int type, Orientation orientation)
    {
        switch (type) {
            case MSG_SYNC_PICTURE_METADATA:
                this.captureMetadata = orientation;
                break;
            case MSG_SYNC_PREVIEW_METADATA:
                this.previewMetadata = orientation;
                break;
        }
    }

    /**
     * Runs on cameraHandler's thread and is the only writer of previewMetadata and
     * captureMetadata, and the writer of pendingListeners while a camera thread exists. Unknown
     * codes return false so the Handler's own handling runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SYNC_PREVIEW_METADATA:
            case MSG_SYNC_PICTURE_METADATA:
                storeMetadata(msg.what, (Orientation) msg.obj);
                return true;
            case MSG_SYNC_PREVIEW_CALLBACK:
                this.pendingListeners = (List<PreviewCallback>) msg.obj;
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the first id in list order whose LENS_FACING equals cameraFacing. An empty list is
     * tracked as an event; no match, or an exception, which is reported, gives null.
     */
    private String findCameraIdByFacing(int cameraFacing)
    {
        try {
            String[] ids = cameraManager.getCameraIdList();
            if (ids == null || ids.length == 0) {
                this.errorLogger.trackEvent("CAMERA2_EMPTY_CAMERA_LIST");
                return null;
            }
            for (String id : ids) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                int facing = characteristics.get(CameraCharacteristics.LENS_FACING).intValue();
                if (facing == cameraFacing) {
                    return id;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
            this.errorLogger.reportException(e);
        }
        return null;
    }

    /**
     * Derives previewConfig and pictureConfig from the sizes in PreviewSettings, index 0 as width
     * and 1 as height. It fails only without camera info or a preview size; a missing picture size
     * leaves pictureConfig's width and height unset, so createStillReader skips the JPEG reader.
     * Both configs share a rotation derived from sensor orientation, facing and display rotation.
     */
    private boolean computeOutputSizes()
    {
        if (null == this.cameraInfo) {
            return false;
        }
        int cameraFacing = this.cameraInfo.getCharacteristic(CameraCharacteristics.LENS_FACING);

        final int[] previewSize = this.settings.previewSize;
        final int[] pictureSize = this.settings.pictureSize;

        int graphicsFormat;

        {
            if (null == previewSize) {
                Log.e(TAG, "no preview size");
                return false;
            }

            int sensorRawOrientation = this.cameraInfo.getCharacteristic(CameraCharacteristics.SENSOR_ORIENTATION);

            int cameraRotation = CameraOrientation.computeRotation(sensorRawOrientation, cameraFacing, this.displayRotation);

            graphicsFormat = CameraOrientation.toGraphicsFormat(cameraFacing, cameraRotation);

            int actualWidth = previewSize[0];
            int actualHeight = previewSize[1];

            // build the preview layout
            Orientation metadata = new Orientation();
            metadata.width = actualWidth;
            metadata.height = actualHeight;
            metadata.rotation = graphicsFormat;

            // scale carries the negated display rotation, so 90 becomes -90.
            metadata.scale = -this.displayRotation;
            this.previewConfig = metadata;

            this.cameraInfo.getCharacteristic(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        }

        {
            // build the layout of picture
            Orientation metadata = new Orientation();

            // setup the picture output
            if (null != pictureSize) {
                metadata.rotation = graphicsFormat;
                metadata.width = pictureSize[0];
                metadata.height = pictureSize[1];
            } else {
                // disable the capture
                Log.e(TAG, "picture output disabled");
            }

            this.pictureConfig = metadata;
            // setup the picture metadata in the sync handler
            if (this.cameraHandler != null) {
                Message message = this.cameraHandler.obtainMessage(MSG_SYNC_PICTURE_METADATA, this.pictureConfig);
                message.sendToTarget();
            }
        }

        return true;
    }

    /**
     * Builds a YUV_420_888 reader at preview size holding up to 2 images, whose notifications run
     * drainFrames on the camera thread. No reader is built while no listener is registered, and an
     * earlier reader is released first.
     */
    private void createFrameReader()
    {
        if (this.previewListeners.isEmpty()) {
            return;
        }
        if (null != this.previewFrameHolder) {
            this.previewFrameHolder.release();
            this.previewFrameHolder = null;
        }
        ImageReader captureReader = ImageReader.newInstance(previewConfig.width, previewConfig.height, ImageFormat.YUV_420_888, 2);
        captureReader.setOnImageAvailableListener(this::drainFrames, this.cameraHandler);
        this.previewFrameHolder = new ImageReaderHolder(captureReader);
    }

    /**
     * Builds a one-image JPEG reader at picture size only when both dimensions are positive; its
     * images go to previewImageListener on the camera thread.
     */
    private void createStillReader() {
        if (null != this.stillCaptureHolder) {
            this.stillCaptureHolder.release();
            this.stillCaptureHolder = null;
        }
        int w = pictureConfig.width;
        int h = pictureConfig.height;
        if (w > 0 && h > 0) {
            ImageReader captureReader = ImageReader.newInstance(w, h, ImageFormat.JPEG, 1);
            captureReader.setOnImageAvailableListener(previewImageListener, this.cameraHandler);
            this.stillCaptureHolder = new ImageReaderHolder(captureReader);
        }
    }


    /**
     * Start the camera device.
     */
    private void openCamera()
        throws Exception, SecurityException
    {
        // At most one open is pending at a time; a second call while deviceCallback is set does
        // nothing. Callbacks arrive on cameraHandler and DeviceCallback posts them to mainHandler.
        if (null != this.deviceCallback) {
            // starting?
            return;
        }
        if (null == this.cameraId) {
            // not ready
            return;
        }
        this.deviceCallback = new DeviceCallback();
        cameraManager.openCamera(this.cameraId, this.deviceCallback, this.cameraHandler);
    }

    /**
     * Entry point for building a session; failures are reported and posted to the listener as
     * error code 1.
     */
    void startPreview3()
    {
        try {
            this.createPreviewSession();
        } catch (Exception e) {
            this.errorLogger.reportException(e);
            postError(e);
        }
    }

    /**
     * Needs an open device, a created surface and a holder at once, so whichever of
     * configurePipeline or surfaceCreated runs last gets past all the checks.
     */
    private void createPreviewSession()
        throws Exception
    {
        if (!this.isCameraOpen()) {
            return;
        }
        if (!this.surfaceReady) {
            return;
        }
        if (null == this.surfaceHolder) {
            return;
        }
        Surface sfc = getPreviewSurface();
        if (sfc != null && sfc.isValid()) {
            if (createPreviewRequest(sfc)) {
                if (this.useSerialExecutor) {
                    scheduleSessionCreate(sfc);
                } else {
                    createCaptureSession(sfc);
                }
            } else {
                Log.e(TAG, "Preview Fail");
            }
        }
    }

    /**
     * For a SurfaceTextureHolder the texture's buffer size is set to the preview size so camera
     * output matches previewConfig, and a new Surface wraps it on every call; other holders give
     * their own surface. Null while the texture is not there yet.
     */
    private Surface getPreviewSurface() {
        Surface sfc = null;
        if (this.surfaceHolder instanceof SurfaceTextureHolder) {
            SurfaceTexture surfaceTexture = ((SurfaceTextureHolder)this.surfaceHolder).getSurfaceTexture();
            if (surfaceTexture == null) {
                TixelLog.debug(TAG, "texture is null");
                return null;
            }
            surfaceTexture.setDefaultBufferSize(this.previewConfig.width, this.previewConfig.height);
            sfc = new Surface(surfaceTexture);
        } else {
            sfc = this.surfaceHolder.getSurface();
        }
        return sfc;
    }
    /**
     * Builds a fresh requestBuilder from the record template in video mode or the preview template
     * otherwise, targeting the preview surface and, when present, the YUV reader; the JPEG reader
     * is left out so stills come only from createStillCaptureRequest. Settings held by the earlier
     * builder, such as the zoom crop, are gone. Returns false on any failure.
     */
    private boolean createPreviewRequest(Surface sfc) {
        int templateType = this.settings.videoMode ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;
        try {
            String cameraId = this.cameraDevice.getId();
            CameraCharacteristics mCharacteristics = this.cameraManager.getCameraCharacteristics(cameraId);
            // preview request
            this.requestBuilder = this.cameraDevice.createCaptureRequest(templateType);
            // add the preview target
            this.requestBuilder.addTarget(sfc);

            if (null != this.previewFrameHolder) {
                this.requestBuilder.addTarget(this.previewFrameHolder.get().getSurface());
            }

            // Optical stabilization is turned on whenever CameraUtils reports the camera supports
            // it.
            if (CameraUtils.isOpticalStabilizationSupported(mCharacteristics)) {
                this.requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return false;
    }

    private void scheduleSessionCreate(Surface sfc) {
        // Session creation is queued on AsyncTask's serial executor, so it is ordered with device
        // closes queued the same way, and then runs on mainHandler unless a stop came in between.
        CameraDevice device = this.cameraDevice;
        Handler handler = this.cameraHandler;
        AsyncTask.SERIAL_EXECUTOR.execute(() -> this.mainHandler.post(() -> {
            // The captured device and handler are compared on arrival; a stop, a camera switch or
            // a restart in between changes one of them and the creation is skipped.
            if (this.cameraDevice == device && this.cameraHandler == handler) {
                createSessionNow(sfc);
            }
        }));
    }

    private void createSessionNow(Surface sfc) {
        createCaptureSession(sfc);
    }

    /**
     * Every surface a request may target must be a session output, so the list holds the preview
     * surface plus whichever readers exist. Session callbacks arrive on cameraHandler and
     * SessionCallback posts them to mainHandler. Only CameraAccessException is caught; on the
     * direct path other exceptions reach startPreview3.
     */
    private void createCaptureSession(Surface sfc) {
        try {
            this.sessionCallback = new SessionCallback();
            if (null != this.previewFrameHolder && null != this.stillCaptureHolder) {
                this.cameraDevice.createCaptureSession(Arrays.asList(sfc
                        , this.previewFrameHolder.get().getSurface()
                        , this.stillCaptureHolder.get().getSurface())
                    , this.sessionCallback, this.cameraHandler);
            } else if (null != this.stillCaptureHolder) {
                this.cameraDevice.createCaptureSession(Arrays.asList(sfc
                        , this.stillCaptureHolder.get().getSurface())
                    , this.sessionCallback, this.cameraHandler);
            } else if (null != this.previewFrameHolder) {
                this.cameraDevice.createCaptureSession(Arrays.asList(sfc
                        , this.previewFrameHolder.get().getSurface())
                    , this.sessionCallback, this.cameraHandler);
            } else {
                this.cameraDevice.createCaptureSession(Arrays.asList(sfc)
                    , this.sessionCallback, this.cameraHandler);
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * @return {@code true} if a camera device is open
     */
    private boolean isCameraOpen()
    {
        return null != this.cameraDevice;
    }

    /**
     * With AF present, video mode prefers CONTINUOUS_VIDEO with CONTINUOUS_PICTURE as fallback and
     * picture mode the reverse; CameraUtils.chooseValue receives these followed by AUTO and OFF,
     * and its answer is written. Without AF it writes OFF. requestBuilder must exist.
     */
    void updateAfMode()
    {
        if (this.isPreviewing() && this.cameraInfo != null) {
            int prefer = this.settings.videoMode ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            int fallback = !this.settings.videoMode ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;

            fallback = CameraUtils.chooseValue(this.cameraInfo
                , CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, prefer, fallback
                , CaptureRequest.CONTROL_AF_MODE_AUTO
                , CaptureRequest.CONTROL_AF_MODE_OFF);
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, fallback);
        } else {
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        }
    }

    /**
     * Replaces the tap-to-meter rectangle with the whole active array at weight 0, which camera2
     * treats as don't-care, so exposure no longer favors the tapped point. Does nothing without a
     * builder, camera info or AE region support.
     */
    void resetAeRegion()
    {
        if (null == this.requestBuilder) {
            return;
        }
        if (null == this.cameraInfo) {
            return;
        }

        if (supportsAeRegions(this.cameraInfo.characteristics)) {
            android.graphics.Rect activeRect = this.cameraInfo.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            MeteringRectangle[] rect = {
                new MeteringRectangle(
                    activeRect.left
                    , activeRect.top
                    , activeRect.width()
                    , activeRect.height()
                    , 0
                )};
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, rect);
        }
    }

    /**
     * Copies aeMode and flashMode into requestBuilder; skipped while no device is open.
     */
    void applyExposureMode()
    {
        if (!this.isCameraOpen()) {
            return;
        }
        this.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, this.aeMode);
        this.requestBuilder.set(CaptureRequest.FLASH_MODE, this.flashMode);
    }

    /**
     * Writes the range from chooseFpsRange as the AE target range; a null choice leaves the
     * builder's current range.
     */
    private void applyFpsRange()
    {
        if (this.requestBuilder == null) {
            return;
        }
        Range<Integer> fpsRange = this.chooseFpsRange();
        if (null != fpsRange) {
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
    }

    /**
     * Where DeviceCompat does not block the max fps, the range is fixed at targetFps, such as [30,
     * 30]. Otherwise the advertised ranges are scanned, giving null when none are advertised or
     * reading fails.
     */
    private Range<Integer> chooseFpsRange() {
        if (!DeviceCompat.isCameraMaxFpsBlocked()) {
            this.fpsRange = new Pair<Integer, Integer>(this.targetFps, this.targetFps);
            return new Range<>(this.targetFps, this.targetFps);
        }

        int fps = this.targetFps;

        try {
            CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(this.cameraId);

            android.util.Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

            if (ranges == null || ranges.length == 0) {
                Log.e(TAG, "Failed to get FPS ranges.");
                return null;
            }

            // search the best range
            Range<Integer> bestRange = null;
            for (Range<Integer> range : ranges) {
                int lower = range.getLower();
                int upper = range.getUpper();

                // Ranges whose upper end exceeds 1000 are divided by 1000 at both ends, so [15000,
                // 30000] becomes [15, 30].
                if (upper > 1000) {
                    lower /= 1000;
                    upper /= 1000;
                }

                // A candidate must span more than one value, start at 0 or above and end no higher
                // than the target.
                boolean ignore = (lower == upper); // ignore a single element range
                ignore |= (lower < 0);
                ignore |= (upper > fps);

                if (ignore) {
                    continue;
                }

                // A candidate replaces the best only if its upper bound is no lower and its span
                // no narrower. With target 30, [7, 30] then [15, 30] keeps [7, 30] since 15 < 23.
                // The winner can follow the advertised order: [10, 24] then [20, 30] keeps [10,
                // 24], the reverse keeps [20, 30].
                boolean test = true;
                if (null != bestRange) {
                    int upperAccept = bestRange.getUpper();
                    test = !((upper < upperAccept) || ((upper - lower) < (upperAccept - bestRange.getLower())));
                }
                if (test) {
                    bestRange = Range.create(lower, upper);
                }
            }

            // fpsRange mirrors the chosen range and is null when no range passed the filters.
            this.fpsRange = (null != bestRange) ? new Pair<Integer, Integer>(bestRange.getLower(), bestRange.getUpper()) : null;
            return bestRange;

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return null;
    }

    /**
     * Issue a refresh to the repeating request.
     */
    private void refreshRepeatingRequest()
    {
        // Resends the builder only after a session was adopted, with the manager's callback as the
        // result listener.
        if (null != this.repeatingController) {
            this.setRepeatingRequest(this.repeatingController.getCallback());
        }
    }

    /**
     * Set the main repeating request to either preview or video mode.
     *
     * @param listener the capture listener
     */
    private void setRepeatingRequest(CameraCaptureSession.CaptureCallback listener)
    {
        // Forces CONTROL_MODE_AUTO and replaces the session's repeating request with a fresh build
        // of requestBuilder; errors, such as a closed session, are only logged.
        if (!this.isCameraOpen()) {
            return;
        }
        if (null != this.captureSession && null != this.requestBuilder) {
            int controlMode = CaptureRequest.CONTROL_MODE_AUTO;
            this.requestBuilder.set(CaptureRequest.CONTROL_MODE, controlMode);

            try {
                this.captureSession.setRepeatingRequest(this.requestBuilder.build(), listener, this.cameraHandler);
            } catch (Exception e) {
                Log.e(TAG, "Failed to start camera preview because it couldn't access camera", e);
            }
        }
    }

    /**
     * CameraControl view of the requested outputs: setValues stores the preview size, setRanges
     * and getValues the picture size, setEnabled the video mode, sizes as width then height. New
     * values take effect only on reset, which rebuilds the pipeline.
     */
    private class PreviewSettings implements CameraControl
    {
        boolean videoMode;
        int[] previewSize;
        int[] pictureSize;

        @Override
        public void setValues(int[] values)
        {
            this.previewSize = values;
        }

        @Override
        public int[] getValues()
        {
            return this.pictureSize;
        }

        @Override
        public void setRanges(int[] ranges)
        {
            this.pictureSize = ranges;
        }

        @Override
        public void setEnabled(boolean videoMode)
        {
            this.videoMode = videoMode;
        }

        @Override
        public void reset()
        {
            // Without an open device, the readers may still be rebuilt, but startPreview3 creates
            // no session.
            releaseSession();
            configurePipeline();
        }
    }

    /**
     * Maps CameraParameters calls onto settings: type 0 stores the JPEG quality for the next still
     * request, type 1 sets the target fps and resends the repeating request at once, and other
     * types return false.
     */
    private class ParameterHandler implements CameraParameters
    {
        @Override
        public boolean applyFpsRange(int type, int fpsRange)
        {
            // type 0: JPEG quality
            if (type == 0) {
                jpegQuality = (byte) fpsRange;
                return true;
            }
            switch (type) {
                // type 1: preview frame rate
                case 1:
                    targetFps = fpsRange;
                    Camera2Controller.this.applyFpsRange();
                    refreshRepeatingRequest();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * One instance per session creation. Each framework callback arrives on cameraHandler and is
     * posted to mainHandler, where released, set by releaseSession, separates a late result from a
     * current one.
     */
    private class SessionCallback extends CameraCaptureSession.StateCallback
    {
        private boolean released;

        @Override
        public void onConfigured(final CameraCaptureSession session)
        {
            Camera2Controller.this.mainHandler.post(() -> this.dispatchConfigured(session));
        }

        @Override
        public void onConfigureFailed(final CameraCaptureSession session)
        {
            Camera2Controller.this.mainHandler.post(() -> this.dispatchConfigureFailed(session));
        }

        @Override
        public void onClosed(@NonNull final CameraCaptureSession session)
        {
            Camera2Controller.this.mainHandler.post(() -> this.dispatchClosed(session));
        }

        public void release() {
            this.released = true;
        }

        private void dispatchConfigured(CameraCaptureSession session) {
            SessionCallback.this.handleConfigured(session);
        }

        private void dispatchConfigureFailed(CameraCaptureSession session) {
            SessionCallback.this.handleConfigureFailed(session);
        }

        /**
         * Close events skip the released check; onSessionClosed compares against captureSession
         * instead.
         */
        private void dispatchClosed(CameraCaptureSession session) {
            Camera2Controller.this.onSessionClosed(session);
        }
        private void handleConfigured(CameraCaptureSession session) {
            // A session that finishes configuring after releaseSession is closed at once instead
            // of adopted.
            if (this.released) {
                // stale callback
                session.close();
            } else {
                Camera2Controller.this.onSessionConfigured(session);
            }
        }

        private void handleConfigureFailed(CameraCaptureSession session) {
            if (this.released) {
                // stale callback
                return;
            }
            Camera2Controller.this.onSessionConfigureFailed(session);
        }
    }

    /**
     * One instance per openCamera call. Framework callbacks arrive on cameraHandler and are posted
     * to mainHandler; released, set by stopPreview or onDeviceError, marks a late event, and for a
     * late open or error the device is closed and the handed-over thread quit.
     */
    private class DeviceCallback extends CameraDevice.StateCallback
    {
        private boolean released;

        /**
         * Camera thread handed over by stopPreview while the open was still pending; null
         * otherwise.
         */
        private HandlerThread thread;

        public void release()
        {
            this.released = true;
        }

        /**
         * quitSafely lets messages already due run before the looper stops.
         */
        private void quitThread()
        {
            if (null != this.thread) {
                this.thread.quitSafely();
                this.thread = null;
            }
        }

        @Override
        public void onOpened(final CameraDevice cameraDevice)
        {
            Camera2Controller.this.mainHandler.post(() -> this.dispatchOpened(cameraDevice));
        }

        private void dispatchOpened(CameraDevice cameraDevice)
        {
            this.handleOpened(cameraDevice);
        }

        private void handleOpened(CameraDevice cameraDevice)
        {
            if (this.released) {
                // stale callback
                if (Camera2Controller.this.useSerialExecutor) {
                    // On the serial executor the close is queued behind any session creation
                    // queued by scheduleSessionCreate.
                    AsyncTask.SERIAL_EXECUTOR.execute(cameraDevice::close);
                } else {
                    cameraDevice.close();
                }
                this.quitThread();
            } else {
                Camera2Controller.this.onDeviceOpened(cameraDevice);
            }
        }

        @Override
        public void onClosed(final CameraDevice cameraDevice) {
            Camera2Controller.this.mainHandler.post(() -> this.dispatchClosed(cameraDevice));
        }

        private void dispatchClosed(CameraDevice cameraDevice) {
            this.handleClosed(cameraDevice);
        }

        private void handleClosed(CameraDevice cameraDevice) {
            if (this.released) {
                // stale callback
                return;
            }
            Camera2Controller.this.onDeviceClosed(cameraDevice);
        }

        @Override
        public void onDisconnected(final CameraDevice cameraDevice)
        {
            // The event is tracked for late and current devices alike.
            Camera2Controller.this.mainHandler.post(() -> this.dispatchDisconnected(cameraDevice));
            Camera2Controller.this.errorLogger.trackEvent("CAMERA2_DEVICE_DISCONNECT");
        }

        private void dispatchDisconnected(CameraDevice cameraDevice)
        {
            // For a late callback the handed-over thread is quit, and onDeviceDisconnected then
            // ignores the device unless it is still current.
            if (this.released) {
                this.quitThread();
            }
            Camera2Controller.this.onDeviceDisconnected(cameraDevice);
        }

        @Override
        public void onError(@NonNull final CameraDevice cameraDevice, final int error) {
            // Reported and logged on the camera thread before the post, so the detail is recorded
            // even when the main thread drops the event as late.
            TrackerConstants.reportFormattedDetail("CAMERA2_DEVICE", error + "", "id=%s", cameraDevice.getId());
            Log.e(TAG, "onError: " + cameraDevice.getId() + " (" + error + ")");
            Camera2Controller.this.mainHandler.post(() -> this.dispatchError(cameraDevice, error));
        }

        private void dispatchError(CameraDevice cameraDevice, int error)
        {
            this.handleError(cameraDevice, error);
        }

        private void handleError(CameraDevice cameraDevice, int error)
        {
            if (this.released) {
                // stale callback
                cameraDevice.close();
                this.quitThread();
                return;
            }
            Camera2Controller.this.onDeviceError(cameraDevice, error);
        }
    }

    /**
     * Delivers the exception to the listener with code 1 on mainHandler, even when called from
     * that thread.
     */
    private void postError(Exception exception)
    {
        this.mainHandler.post(() -> this.notifyError(exception));
    }

    private void notifyError(Exception exception)
    {
        this.listener.onError(this, 1, exception);
    }

    /**
     * Factory handed to CameraCaptureManager. Returns null when the device, the JPEG reader, its
     * surface or the preview builder is missing; the request targets only the JPEG reader with
     * continuous-picture AF.
     */
    private CaptureRequest.Builder createStillCaptureRequest()
        throws CameraAccessException
    {
        if ((null == this.cameraDevice) || (null == this.stillCaptureHolder) || (null == this.requestBuilder)) {
            return null;
        }
        ImageReader imageReader = this.stillCaptureHolder.get();
        if (null == imageReader) {
            return null;
        }
        Surface captureSurface = imageReader.getSurface();
        if (null == captureSurface) {
            Log.e(TAG, "no still capture output surface");
            return null;
        }

        CaptureRequest.Builder builder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        builder.addTarget(captureSurface);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

        // apply the selected exposure mode
        if (this.flashMode != CaptureRequest.FLASH_MODE_TORCH) {
            // With the torch on, the still request keeps FLASH_MODE_TORCH and AE ON so the light
            // stays on; otherwise only the AE mode is copied and the flash keeps the template's
            // setting.
            builder.set(CaptureRequest.CONTROL_AE_MODE, this.aeMode);
        } else {
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        // apply the zoom level
        android.graphics.Rect sCrop = this.requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        // Copies the preview zoom crop so the still picture covers the same region.
        if (sCrop != null) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, sCrop);
        }

        // A quality above 127 is negative after the byte narrowing, for example 200 becomes -56,
        // and is then not applied.
        if (this.jpegQuality > 0) {
            builder.set(CaptureRequest.JPEG_QUALITY, this.jpegQuality);
        }

        return builder;
    }

    /**
     * True when the camera accepts at least one AF metering region.
     */
    private boolean supportsAfRegions(CameraCharacteristics characteristics) {
        return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF).intValue() > 0;
    }

    private boolean supportsAeRegions(CameraCharacteristics characteristics) {
        return characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE).intValue() > 0;
    }

    /**
     * Creates a new camera thread on each call; passing this as the Handler callback routes its
     * messages to handleMessage.
     */
    private void startCameraThread() {
        this.cameraThread = new HandlerThread("Camera2");
        this.cameraThread.start();
        this.cameraHandler = new Handler(this.cameraThread.getLooper(), this);
    }

    /**
     * With cameraHandler cleared, later listener syncs assign pendingListeners directly and
     * metadata messages are skipped.
     */
    private void stopCameraThread() {
        if (this.cameraThread == null) {
            return;
        }
        this.cameraThread.quitSafely();

        this.cameraThread = null;
        this.cameraHandler = null;
    }
}
