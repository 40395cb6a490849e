/*
 * Runs one camera through the camera2 API for a client and reports back through a
 * CameraClient.Callback. Device and session callbacks arrive on a private background thread and
 * are reposted to the supplied handler, where most state changes. Pending-callback objects let
 * stop cancel an open or a session that is still in flight. After an open, image descriptions and
 * ImageReaders are built, a session is created over the preview surface and those readers, and a
 * repeating preview request starts. Preview and picture images are read on the background thread,
 * which gets its receiver list and image descriptions by message.
 */
package com.taobao.device.camera.internal.v2;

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
import android.util.Pair;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraCharacteristicSet;
import com.taobao.device.camera.CameraClient;
import com.taobao.device.camera.CameraUtil;
import com.taobao.device.camera.CaptureParameterSet;
import com.taobao.device.camera.StreamConfiguration;
import com.taobao.device.camera.internal.CameraImpl;
import com.taobao.device.camera.media.HasImageDescriptionConsumer;
import com.taobao.device.camera.media.ImageCaptureObserver;
import com.taobao.device.camera.media.ImageDescription;
import com.taobao.device.camera.media.SharedImageReader;
import com.taobao.device.camera.media.TimedImage;
import com.taobao.device.graphics.SurfaceTextureHolder;
import com.taobao.device.logging.Log;
import com.taobao.device.utils.Consumer;
import com.taobao.living.utils.UTUtils;
import com.taobao.trtc.utils.TrtcLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one CameraDevice, at most one live CameraCaptureSession, and the preview request builder
 * that focus, flash, exposure, brightness and still capture all share. Each setting is written
 * into mPreviewRequestBuilder and takes effect only when updatePreview or autoFocus issues the
 * repeating request again. As SurfaceHolder.Callback it starts a session when the preview surface
 * appears. As Handler.Callback it receives the state handed to the background thread.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2 extends CameraImpl implements Handler.Callback, SurfaceHolder.Callback {

    // -----------------------------------------------------------------------------
    // Private sub types
    // -----------------------------------------------------------------------------

    private class StreamConfigurationImpl implements StreamConfiguration {
        /**
         * Preview width and height as a two-element array; collectCameraInfo refuses to configure
         * while this is null.
         */
        int[] previewSize;
        /**
         * Still picture width and height; when null, the picture description gets no size and no
         * JPEG reader is created.
         */
        int[] pictureSize;
        /**
         * Selects the record template and continuous-video focus instead of the preview template
         * and continuous-picture focus.
         */
        boolean recordingHint;

        @Override
        public int[] getPictureSize() {
            return pictureSize;
        }

        @Override
        public void setPictureSize(int[] pictureSize) {
            this.pictureSize = pictureSize;
        }

        @Override
        public void setPreviewSize(int[] previewSize) {
            this.previewSize = previewSize;
        }
    }

    // Device state callback that can be cancelled while the open is still pending
    private class PendingDevice extends CameraDevice.StateCallback {

        /**
         * Set by stop through cancel and checked on the handler thread, so a late onOpened or
         * onClosed from an abandoned open is not acted on.
         */
        private boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onOpened(final CameraDevice camera) {
            // Device callbacks arrive on the background thread passed to openCamera; posting them
            // to mHandler keeps every device state change on one thread.
            mHandler.post(() -> doOpened(camera));
        }

        private void doOpened(CameraDevice camera) {
            if (cancelled) {
                // We may receive onOpened() callback after we execute stop.
                if (mAsyncCamera2) {
                    // In async mode the close also runs on the serial executor, off the handler
                    // thread, in order with other camera work queued there.
                    AsyncTask.SERIAL_EXECUTOR.execute(camera::close);
                } else {
                    camera.close();
                }
            } else {
                // Not cancelled: the device becomes the active camera and configuration starts.
                doDeviceOpened(camera);
            }
        }

        @Override
        public void onClosed(final CameraDevice camera) {
            mHandler.post(() -> doClosed(camera));
        }

        private void doClosed(CameraDevice camera) {
            // A cancelled open never became mCamera, so its close must not clear the current
            // camera or call onStop.
            if (cancelled) {
                return;
            }
            doDeviceClosed(camera);
        }

        @Override
        public void onDisconnected(final CameraDevice camera) {
            mHandler.post(() -> doDeviceDisconnected(camera));
        }

        @Override
        public void onError(@NonNull final CameraDevice camera, final int errorCode) {
            // Logged at once on the background thread, before the error is handed to mHandler.
            Log.e("Camera2", "onError: " + camera.getId() + " (" + errorCode + ")");
            mHandler.post(() -> doError(camera, errorCode));
        }

        private void doError(CameraDevice camera, int errorCode) {
            // doDeviceError ignores the error unless this device is still the active one.
            doDeviceError(camera, errorCode);
        }

    }

    /**
     * Session callback that uses the same cancel-and-repost scheme as PendingDevice; doStopSession
     * cancels it when a session is torn down before onConfigured arrives.
     */
    private class PendingSession extends CameraCaptureSession.StateCallback {

        private boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onConfigured(final CameraCaptureSession session) {
            mHandler.post(() -> doConfigured(session));
        }

        private void doConfigured(CameraCaptureSession session) {
            // A session that finishes configuring after it was cancelled is closed at once, so it
            // does not stay attached to the device.
            if (cancelled) {
                session.close();
                return;
            }

            doSessionConfigured(session);
        }

        @Override
        public void onConfigureFailed(final CameraCaptureSession session) {
            mHandler.post(() -> doConfigureFailed(session));
        }

        private void doConfigureFailed(CameraCaptureSession session) {
            // Failures of a cancelled session are not reported to the client.
            if (cancelled) {
                return;
            }

            doSessionConfigureFailed(session);
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            // Close events are not filtered by cancelled; doSessionClosed compares the session
            // against mCaptureSession instead.
            mHandler.post(() -> doSessionClosed(session));
        }
    }

    /**
     * Maps numeric parameter keys onto capture state: key 0 sets the JPEG quality, and keys 3 and
     * 1 set the minimum and maximum preview fps. Any other key returns false, so the caller knows
     * it was not applied.
     */
    private class CaptureParameterSetImpl implements CaptureParameterSet {
        // -----------------------------------------------------------------------------------------
        // CaptureParameterSet
        // -----------------------------------------------------------------------------------------
        @Override
        public boolean setInteger(int key, int value) {
            switch (key) {
                case 0: {
                    // The cast keeps values 1 to 127 as given; larger values wrap, so 200 becomes
                    // -56. createStillPictureCaptureRequest applies only a quality above zero, so
                    // such a value leaves the template default in place.
                    mStillCaptureJpegQuality = (byte) value;
                    break;
                }

                case 3: {
                    mMinPreviewFps = value;
                    // Only rewrites the target fps range in the builder. The camera sees it with
                    // the next repeating request built from the builder, and nothing happens
                    // before a builder exists.
                    updateAutoExposure();
                    break;
                }
                case 1: {
                    mMaxPreviewFps = value;
                    updateAutoExposure();
                    break;
                }
                default:
                    return false;
            }
            return true;
        }
    }

    @Override
    public int getPreviewFps() {
        // Number of frames counted in sendImage over the last window of at least one second; 0
        // until the first window completes.
        return mShowPreviewFps;
    }

    // -----------------------------------------------------------------------------
    // Private variables
    // -----------------------------------------------------------------------------

    private final CameraClient.Callback callback;

    // Handler on which all callback events are invoked
    private Handler mHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; guardedStartCaptureSession refuses to
     * start without it.
     */
    private boolean mIsSurfaceReady;

    // Camera 2 session and devices
    private CameraManager mCameraManager;
    /**
     * Set when an open completes and cleared only by doDeviceClosed, so it stays non-null after
     * stop until that device's onClosed reaches the handler.
     */
    private CameraDevice mCamera;
    /**
     * The configured session in use; null while a session is still pending in pendingSession.
     */
    private CameraCaptureSession mCaptureSession;
    /**
     * Rebuilt for each session by configPreviewRequestBuilder; focus, flash, fps, brightness and
     * crop settings accumulate here.
     */
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private int mAEMode = CaptureRequest.CONTROL_AE_MODE_ON; // CONTROL_AE_MODE_ON, CONTROL_AE_MODE_ON_AUTO_FLASH, CONTROL_AE_MODE_ON_ALWAYS_FLASH
    private int mFlashMode = CaptureRequest.FLASH_MODE_OFF; // FLASH_MODE_OFF, FLASH_MODE_SINGLE, FLASH_MODE_TORCH

    // Flags to mark the corresponding async events
    private PendingDevice pendingDevice;
    private PendingSession pendingSession;
    private long mCaptureStartTime;
    /**
     * Created for each configured session and released by doStopSession; it supplies the
     * repeating-request capture callback and runs the focus sequence.
     */
    private CameraCaptureManager2 mCameraCaptureManager;

    /**
     * Bounds passed to CONTROL_AE_TARGET_FPS_RANGE: 20 to 30 fps unless changed through the
     * capture parameter set.
     */
    private int mMaxPreviewFps = 30;
    private int mMinPreviewFps = 20;

    // Active camera ID
    private String mCameraId;
    /**
     * Characteristics of mCameraId, replaced by setFacing; most operations return early or report
     * failure while this is null.
     */
    private CameraCharacteristicSet2 chara;

    // -----------------------------------------------------------------------------
    // Private used by Clients
    // -----------------------------------------------------------------------------

    @NonNull
    private ImageDescription configuredPreviewImageDesc = new ImageDescription();
    /**
     * Picture size and orientation set by collectCameraInfo; its size decides whether a JPEG
     * reader exists.
     */
    private ImageDescription configuredPictureImageDesc = new ImageDescription();

    /**
     * Receivers as seen on the handler thread. They decide whether a preview ImageReader is
     * created, and each gets onPreviewConfigure.
     */
    private List<CameraClient.PreviewReceiver> mConfiguredPreviewReceivers = new ArrayList<>();
    /**
     * Copy read by sendImage on the background thread. It is replaced there through message 3, so
     * the frame loop never sees the other list change.
     */
    private List<CameraClient.PreviewReceiver> mPreviewReceivers = new ArrayList<>();

    private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();
    private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();

    /**
     * Zero by default, which leaves the still-capture template's JPEG quality in place.
     */
    private byte mStillCaptureJpegQuality;

    /**
     * 当前Camera的ZoomLevel
     */
    private float mZoomLevel = 1f;

    /**
     * Last (min, max) pair produced by getOptimalFpsRange and returned by getSelectedFpsRange.
     */
    private Pair<Integer, Integer> mSelectedFpsRange;

    // -----------------------------------------------------------------------------
    // Misc
    // -----------------------------------------------------------------------------


    private int mShowPreviewFps = 0;
    /**
     * Frames seen since mLastFpsTime; both fields are touched only from sendImage on the
     * background thread.
     */
    private int mFpsCount = 0;
    private long mLastFpsTime = 0;

    // -----------------------------------------------------------------------------
    // Camera Preview
    // -----------------------------------------------------------------------------

    @Nullable
    private Handler mBackgroundHandler;

    @Nullable
    private HandlerThread mBackgroundThread;
    /**
     * Current preview output; its Surface or SurfaceTexture is the first target of every session.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * YUV reader that feeds preview frames to receivers; it exists only when at least one receiver
     * was configured.
     */
    private SharedImageReader mImageReader;

    // -----------------------------------------------------------------------------
    // View Properties
    // -----------------------------------------------------------------------------

    private final boolean mAsyncCamera2;
    /**
     * Combined with the sensor orientation in collectCameraInfo to derive the preview orientation.
     */
    private int mDisplayRotation;
    /**
     * Passed with each captured picture when the picture is configured.
     */
    private int mDeviceOrientation;

    // -----------------------------------------------------------------------------
    // Image snapshot
    // -----------------------------------------------------------------------------

    int brightnessPre = -1;

    /**
     * JPEG reader for still pictures that holds one image at a time; absent when no picture size
     * is configured.
     */
    private SharedImageReader mPicImageReader;
    private ImageCaptureObserver pictureCaptureObserver;
    /**
     * Picture and preview descriptions as seen on the background thread, set by messages 2 and 1;
     * each is null until its first message is handled.
     */
    private ImageDescription pictureImageDesc;
    private ImageDescription previewImageDesc;
    /**
     * Created once and reused, so doStopSession can remove the pending focus reset by identity.
     */
    private Runnable mResetFocusRunnable;

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    public Camera2(CameraManager manager, CameraClient.Callback callback, Handler handler, boolean async) {
        // The handler given here receives every reposted device and session event and every client
        // error; the background thread is created later, in start.
        this.callback = callback;
        this.mCameraManager = manager;
        this.mHandler = handler;
        this.mAsyncCamera2 = async;
    }

    // -----------------------------------------------------------------------------
    // Camera Creation Interface
    // -----------------------------------------------------------------------------

    @Override
    public Pair<Integer, Integer> getSelectedFpsRange() {
        // Null until getOptimalFpsRange has run.
        return mSelectedFpsRange;
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        // Null until setFacing has found a camera.
        return chara;
    }

    @Nullable
    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return streamConfiguration;
    }

    @Override
    public void setPreviewCaptureObserver(CameraClient.PreviewReceiver captureObserver) {
        // A null receiver, or the receiver already configured on its own, changes nothing.
        // Otherwise the list is replaced so it holds exactly this receiver.
        if (captureObserver == null ||
                (mConfiguredPreviewReceivers.size() == 1 && mConfiguredPreviewReceivers.contains(captureObserver))) {
            return;
        }
        boolean empty = mConfiguredPreviewReceivers.isEmpty();
        mConfiguredPreviewReceivers.clear();
        mConfiguredPreviewReceivers.add(captureObserver);

        // A copy is handed over so the background thread owns its own list. Without a running
        // thread, such as before start, the field is written directly.
        ArrayList<CameraClient.PreviewReceiver> update = new ArrayList<>(mConfiguredPreviewReceivers);
        if (mBackgroundHandler != null) {
            mBackgroundHandler.obtainMessage(3, update).sendToTarget();
        } else {
            mPreviewReceivers = update;
        }

        // Going from no receiver to one needs a preview ImageReader, which prepareImageReader
        // builds only during configuration. An existing or pending session is therefore torn down
        // and the device configured again.
        if (empty && (pendingSession != null || mCaptureSession != null)) {
            doStopSession();
            doDeviceConfigure();
        }
    }

    private void doPreviewConfigureCallback() {
        // Consumers get the description in this order: the surface holder's consumer, then the
        // background thread by message 1, then each configured receiver.
        if (mSurfaceHolder instanceof HasImageDescriptionConsumer) {
            Consumer<ImageDescription> consumer = ((HasImageDescriptionConsumer) mSurfaceHolder).getImageDescriptorConsumer();
            if (consumer != null) {
                consumer.accept(configuredPreviewImageDesc);
            }
        }

        if (mBackgroundHandler != null) {
            mBackgroundHandler.obtainMessage(1, configuredPreviewImageDesc).sendToTarget();
        }

        for (CameraClient.PreviewReceiver receiver : mConfiguredPreviewReceivers) {
            receiver.onPreviewConfigure(configuredPreviewImageDesc);
        }
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return captureParameterSet;
    }

    // -----------------------------------------------------------------------------
    // Start & Stop Interfaces
    // -----------------------------------------------------------------------------

    @Override
    public void start() {
        // The background thread must exist before openCamera, which delivers device callbacks on
        // it.
        try {
            startBackgroundThread();
            startOpeningCamera();
        } catch (Exception e) {
            Log.e("Camera2", "", e);
            // Failures from opening, such as a SecurityException, are reported to the client on
            // mHandler with code 1 instead of being thrown.
            postError(e);
        }
        Log.i("Camera2", "Camera start");
    }

    @Override
    public void stop() {
        // 停止会话
        doStopSession();

        // An open still in flight is cancelled, so its onOpened closes the device instead of
        // making it current.
        if (pendingDevice != null) {
            pendingDevice.cancel();
            pendingDevice = null;
        }

        if (mCamera != null) {
            // mCamera is left set here; it is cleared when onClosed reaches doDeviceClosed, which
            // also calls onStop.
            mCamera.close();
        }

        if (mImageReader != null) {
            mImageReader.release();
            mImageReader = null;
        }

        if (mPicImageReader != null) {
            mPicImageReader.release();
            mPicImageReader = null;
        }

        // Zoom level goes back to 1 for the next start.
        mZoomLevel = 1.f;
        // quitSafely lets messages that are already due run before the looper ends;
        // mBackgroundHandler becomes null, so later code sends it no messages.
        stopBackgroundThread();

        Log.i("Camera2", "Camera stop");
    }

    // 停止会话
    private void doStopSession() {
        // A focus reset scheduled by doAutoFocusCaptureComplete would otherwise fire for a session
        // that no longer exists.
        if (mResetFocusRunnable != null) {
            mHandler.removeCallbacks(mResetFocusRunnable);
        }

        // Cancelling instead of waiting means a later onConfigured closes that session, and
        // onConfigureFailed is not reported.
        if (pendingSession != null) {
            pendingSession.cancel();
            pendingSession = null;
        }

        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }

        if (mCameraCaptureManager != null) {
            mCameraCaptureManager.release();
            mCameraCaptureManager = null;
        }
    }

    /**
     * Runs on mHandler after an open that was not cancelled. callback.onOpen runs before
     * doDeviceConfigure, so stream sizes the client sets from it are in place when
     * collectCameraInfo reads them.
     */
    private void doDeviceOpened(CameraDevice camera) {
        pendingDevice = null;
        mCamera = camera;
        callback.onOpen(this);

        Log.i("Camera2", "doDeviceOpened: do configure");
        doDeviceConfigure();
    }

    /**
     * Order matters: descriptions come first because the readers take their sizes from them, and
     * readers come before the session because its outputs include their surfaces. If
     * collectCameraInfo returns false, for example with no preview size, configuration stops here
     * with no session.
     */
    private void doDeviceConfigure() {
        try {
            if (collectCameraInfo()) {
                prepareImageReader();
                preparePicImageReader();
                doPreviewConfigureCallback();

                // Create Session
                startCaptureSession();
            }
        } catch (Exception e) {
            Log.e("Camera2", "", e);
        }
    }

    /**
     * Only the active device's close clears mCamera and reports onStop; the close of an older
     * device after a facing switch is ignored.
     */
    private void doDeviceClosed(CameraDevice camera) {
        // Ignore events from an open event that was cancelled
        if (mCamera != camera) {
            Log.w("Camera2", "device close event ignored");
            return;
        }

        pendingDevice = null;
        mCamera = null;
        callback.onStop(this);
    }

    private void doDeviceError(CameraDevice camera, int errorCode) {
        // Ignore events from an open event that was cancelled
        if (mCamera != camera) {
            Log.w("Camera2", "device error event ignored");
            return;
        }

        // stop closes the device; the client hears onError right away, and onStop follows when the
        // close completes.
        stop();

        callback.onError(this, errorCode, new Exception());
    }

    /**
     * A disconnect is handled by stop alone; no onError is raised for it.
     */
    private void doDeviceDisconnected(CameraDevice camera) {
        if (mCamera != camera) {
            return;
        }
        stop();
    }

    private void doSessionConfigured(CameraCaptureSession session) {
        try {
            Log.i("Camera2", "doSessionConfigured, guardedSessionConfigured");

            // Any failure while configuring is logged and swallowed, so the client may get no
            // onConfigure for this session.
            guardedSessionConfigured(session);
        } catch (Throwable e) {
            Log.e("Camera2", "doSessionConfigured exception:", e);
        }
    }

    private void guardedSessionConfigured(CameraCaptureSession session) throws Throwable {
        // The pending callback is used up; from here the session is live, and later closes are
        // matched against mCaptureSession.
        pendingSession = null;

        mCaptureSession = session;

        // Still captures build their request on demand through createStillPictureCaptureRequest,
        // so they pick up the current flash, crop and quality.
        mCameraCaptureManager = new CameraCaptureManager2(
                mPreviewRequestBuilder,
                this::createStillPictureCaptureRequest,
                mCaptureSession,
                mHandler,
                mBackgroundHandler
        );
        mCameraCaptureManager.setOnSceneChangeCallback(this::onSceneChange);

        // Focus, flash and fps settings go into the builder first, so the first repeating request
        // already carries them.
        updateAutoFocus();
        updateFlash();
        updateAutoExposure(); // 这里进行主动更新帧率
        Log.i("Camera2", "updatePreview: guardedSessionConfigured");
        updatePreview();

        callback.onConfigure(this);

        // The preview description is sent again here, after the first preview request, in addition
        // to the send during doDeviceConfigure.
        doPreviewConfigureCallback();
        callback.onPreviewStart(this);
    }

    private void doSessionConfigureFailed(CameraCaptureSession session) {
        pendingSession = null;
        // Reported with code 0, whereas device errors carry the camera's own error code.
        callback.onError(this, 0, new Exception());
    }

    private void doSessionClosed(CameraCaptureSession session) {
        // Ignore events from a start session that was cancelled
        if (mCaptureSession != session) {
            return;
        }
        // Tearing down here keeps mCaptureSession and the capture manager from pointing at a
        // closed session.
        doStopSession();
    }

    // -----------------------------------------------------------------------------
    // Preview interfaces
    // -----------------------------------------------------------------------------

    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        // The old holder stops sending surface events, and the surface counts as not ready until
        // the new holder reports surfaceCreated.
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
            mIsSurfaceReady = false;
        }

        mSurfaceHolder = holder;
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void setBrightness(int brightness) {
        // Brightness is a percentage from 0 to 100, mapped linearly onto the device's exposure
        // compensation range.
        if (brightness > 100 || brightness < 0) {
            Log.i("Camera2", "setBrightness parameter error, brightness: " + brightness);
            return;
        }
        if (isCameraOpened() && chara != null) {

            try {
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
                if (cameraCharacteristics != null) {
                    Range<Integer> rangeTmp = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                    if(rangeTmp==null){
                        return;
                    }
                    int lower = rangeTmp.getLower();
                    int upper = rangeTmp.getUpper();
                    // With a range of -12 to 12, brightness 50 gives -12 + 24 * 0.5 = 0, 100 gives
                    // 12 and 0 gives -12; the cast truncates toward zero.
                    brightness = (int) (lower + (upper - lower) * (brightness / 100.f));
                    if (mPreviewRequestBuilder != null) {
                        // Applied at once by issuing the repeating request again.
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, brightness);
                        Log.i("Camera2", "updatePreview: setBrightness");
                        updatePreview();
                    } else {
                        // Without a builder, the mapped value is kept in brightnessPre instead.
                        brightnessPre = brightness;
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }
        return;
    }

    @Override
    public int getBrightness() {

        int brightness = -1;

        if (isCameraOpened() && chara != null) {
            try {
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
                if (cameraCharacteristics != null) {
                    Range<Integer> rangeTmp = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                    if(rangeTmp==null){
                        return brightness;
                    }
                    int lower = rangeTmp.getLower();
                    int upper = rangeTmp.getUpper();
                    // A range with a single value, such as 0 to 0, would divide by zero below, so
                    // -1 is returned.
                    if (upper == lower || mPreviewRequestBuilder == null) {
                        return brightness;
                    }
                    //获取设置的曝光度
                    brightness = (int)(mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
                    // Inverse of setBrightness: with -12 to 12, a stored 0 gives (0 + 12) * 100 /
                    // 24 = 50. Truncation on both sides means a round trip may not return the
                    // exact value set; 10 maps to -9 and reads back as 12.
                    brightness = (brightness - lower) * 100 / (upper - lower);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }
        return brightness;
    }

    @Override
    public void setFacing(int facing) {
        // Nothing changes when the active characteristics already report the requested value under
        // key 3.
        if (chara != null && chara.getInteger(3) == facing) {
            return;
        }

        String id = findCameraByFacing(facing);

        if (id == null) {
            return;
        }

        CameraCharacteristics characteristics;
        try {
            characteristics = mCameraManager.getCameraCharacteristics(id);
            if (characteristics == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The id and characteristics switch even while the camera is closed, so the next start
        // opens this camera.
        mCameraId = id;
        initCameraCharacter(id, characteristics);
        // An open camera is restarted. stop leaves mCamera set until the old device's close
        // arrives, and start opens the new id because pendingDevice is null by then.
        if (isCameraOpened()) {
            stop();

            try {
                start();
            } catch (Exception e) {
                Log.e("Camera2", "", e);
            }
        }
    }

    private void initCameraCharacter(String id, CameraCharacteristics characteristics) {
        try {
            // A failure is printed and leaves chara unchanged.
            chara = new CameraCharacteristicSet2(id, characteristics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getFacing() {
        // Without characteristics, the back camera is assumed.
        return chara == null ? CameraCharacteristics.LENS_FACING_BACK : chara.getInteger(3);
    }


    @Override
    public void autoFocus(float xFrac, float yFrac, float radiusFrac, final CameraClient.AutoFocusCallback callback) {
        // Focus needs an open camera, a configured session and its capture manager; otherwise the
        // callback hears of failure at once.
        if (!isCameraOpened() || mCaptureSession == null || mCameraCaptureManager == null || chara == null) {
            if (callback != null) {
                callback.onAutoFocus(false, this);
            }
            return;
        }

        Rect activeArraySize = chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int width = activeArraySize.width();
        int height = activeArraySize.height();

        // The value is in thousandths of each side: the region is 15% of the active array wide and
        // tall, centred on the touch point.
        int focusAreaSize = 150;

        // A 4000x3000 array gives half sizes of 300 and 225.
        int halfTouchWidth = width * focusAreaSize / 2000;
        int halfTouchHeight = height * focusAreaSize / 2000;

        // The sensor is rotated relative to the view: view y maps to sensor x, view x to inverted sensor y
        int left = (int) (yFrac * width);
        // Continuing the example, xFrac 0.25 and yFrac 0.5 give a centre of (2000, 2250) and,
        // after the shifts below, a 600x450 rectangle at (1700, 2025).
        int top = (int) ((1.f - xFrac) * height);

        // Only the low edges are clamped; a touch near 0 keeps its full size and starts at 0.
        left = Math.max(left - halfTouchWidth, 0);
        top = Math.max(top - halfTouchHeight, 0);

        MeteringRectangle[] meteringRectangleArr = {new MeteringRectangle(left, top, halfTouchWidth * 2, halfTouchHeight * 2, MeteringRectangle.METERING_WEIGHT_MAX)};

        // AE regions are set only when the device accepts at least one, and the region stays in
        // the builder until onSceneChange resets it.
        if (isMeteringAreaAESupported(chara.chara)) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRectangleArr);
        }

        // Set position and initiate a focus lock
        boolean isAutoFocusActive = isAutoFocusActive();
        if (isAutoFocusActive) {
            // The trigger goes back to idle and AF switches to AUTO, so the repeating request
            // below stops continuous focus and uses the new region.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            if (isMeteringAreaAFSupported(chara.chara)) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRectangleArr);
            }
        }

        try {
            // The repeating request carries the new regions; it must be in place before the
            // one-shot trigger below.
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCameraCaptureManager.getCaptureCallback(), mBackgroundHandler);
        } catch (Exception e) {
            // Failed to start auto focus session
            // Ignore error
        }

        // If we fail to initiate a focus lock, then report initiating a focus lock back to the
        // client to allow the function to return without triggering a focus lock.
        // However if successfully initiated, wait until focus lock is established
        if (isAutoFocusActive) {
            // START is set only for the single capture below; doAutoFocusCaptureComplete puts IDLE
            // back before the next repeating request.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

            // The capture manager watches results on the repeating request's callback and calls
            // the completion when the focus sequence ends; it is registered before the trigger is
            // sent.
            mCameraCaptureManager.autoFocus(this, callback, (session, request, result, callback1) -> {
                doAutoFocusCaptureComplete(session, request, result, callback1);
            });

            try {
                // A one-off capture carries the trigger; it gets no callback of its own, because
                // results of the repeating request report the focus state.
                mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            } catch (Exception e) {
                // Ignore failed capture
            }
        } else {
            // Fixed-focus cameras report failure without sending any request beyond the AE region
            // update.
            if (callback != null) {
                callback.onAutoFocus(false, this);
            }
        }
    }

    private void doAutoFocusCaptureComplete(CameraCaptureSession session,
                                            CaptureRequest request,
                                            CaptureResult result,
                                            CameraClient.AutoFocusCallback callback) {
        // Success is reported even if the session has changed since; in that case only the preview
        // update below is skipped.
        callback.onAutoFocus(true, this);

        if (mCaptureSession != session) {
            return;
        }

        // Revert to continuously auto focus from this new auto focus position,
        // If we were already in continuous auto focus mode
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        Log.i("Camera2", "updatePreview: doAutoFocusCaptureComplete");
        updatePreview();

        // After 1.5 s, the preferred continuous focus mode is restored and the preview issued
        // again; doStopSession cancels this if the session ends first.
        if (mResetFocusRunnable == null) {
            mResetFocusRunnable = () -> {
                updateAutoFocus();
                Log.i("Camera2", "updatePreview: doAutoFocusCaptureComplete 2");
                updatePreview();
            };
        }
        mHandler.postDelayed(mResetFocusRunnable, 1500);
    }

    /**
     * Called by the capture manager on a scene change; dropping the touch AE region lets exposure
     * meter the whole frame again.
     */
    private void onSceneChange(CaptureRequest request, CaptureResult result) {
        resetAutoExposureRegions();

        Log.i("Camera2", "updatePreview: onSceneChange");
        updatePreview();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        try {
            String[] cameraIdList = mCameraManager.getCameraIdList();
            if (cameraIdList.length == 0) {
                return false;
            }

            // Returns at the first camera with no facing information, so a front camera listed
            // after it is not found; any exception also yields false.
            for (String id : cameraIdList) {
                Integer integer = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);

                if (integer == null) {
                    // Unknown hardware capabilities
                    return false;
                } else if (integer == CameraCharacteristics.LENS_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.e("Camera2", "", e);
        }
        return false;
    }

    // 获取当前累相机是否是自动对焦
    @Override
    public boolean isAutoFocusActive() {
        if (chara == null) {
            return false;
        }

        int[] afModes = chara.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        // AF counts as active unless the list is missing, empty, or holds only OFF; {OFF, AUTO}
        // counts as active.
        return afModes != null && (afModes.length != 0) && !(afModes.length == 1 && afModes[0] == CaptureRequest.CONTROL_AF_MODE_OFF);
    }

    // -----------------------------------------------------------------------------
    // Preview capture
    // -----------------------------------------------------------------------------

    @Override
    public boolean isCamera1() {
        return false;
    }

    @NonNull
    @Override
    public ImageDescription getPreviewImageDescription() {
        return configuredPreviewImageDesc;
    }

    @Override
    public void setRecordingHint(boolean recordingHint) {
        streamConfiguration.recordingHint = recordingHint;
    }

    // -----------------------------------------------------------------------------
    // SurfaceHolder.Callback Implementation
    // -----------------------------------------------------------------------------

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface replaces any existing session, since a session's outputs are fixed when it
        // is created.
        mIsSurfaceReady = true;

        doStopSession();
        startCaptureSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("Camera2", "surfaceChanged  width = " + width + "  height = " + height);
        // Only the description is sent again; the session keeps its outputs.
        doPreviewConfigureCallback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The running session is left in place; only new sessions are blocked.
        mIsSurfaceReady = false;
    }

    // -----------------------------------------------------------------------------
    // Handler.Callback Implementation
    // -----------------------------------------------------------------------------

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the background thread: messages 1 and 2 deliver the preview and picture
        // descriptions, and 3 delivers a new receiver list; any other message is left unhandled.
        switch (msg.what) {
            case 1:
            case 2:
                doSetImageDescription(msg.what, (ImageDescription) msg.obj);
                break;
            case 3:
                mPreviewReceivers = (List<CameraClient.PreviewReceiver>) msg.obj;
                break;
            default:
                return false;
        }
        return true;
    }


    // -----------------------------------------------------------------------------
    // Overrides Object
    // -----------------------------------------------------------------------------

    @Override
    public String toString() {
        return "Camera2";
    }

    // -----------------------------------------------------------------------------
    // Private helper
    // -----------------------------------------------------------------------------

    // Send image to respective consumers
    private void sendImage(TimedImage<Image> tim) {

        // Frame rate is measured in windows: frames are counted until at least 1000 ms have
        // passed, then the count is published and a new window starts. For example, 29 frames in
        // 1010 ms publishes 29.
        if (mLastFpsTime == 0) {
            mLastFpsTime = System.currentTimeMillis();
        }
        mFpsCount++;
        if (System.currentTimeMillis() - mLastFpsTime >= 1000) {
            Log.fi("Camera2", "preview fps = %d", mFpsCount);
            mShowPreviewFps = mFpsCount;
            mFpsCount = 0;
            mLastFpsTime = System.currentTimeMillis();
        }

        if (previewImageDesc != null) {
            // Frames carry the preview description once the background thread has received it;
            // earlier frames go out unconfigured.
            tim.configure(previewImageDesc);
        }

        for (CameraClient.PreviewReceiver receiver : mPreviewReceivers) {
            // Each receiver gets its own reference, and the final release drops the one taken when
            // the frame was acquired, so with no receivers the frame is released at once.
            tim.addRef();
            receiver.onPreviewFrame(tim);
        }

        tim.release();
    }

    private void onImageAvailable(ImageReader reader) {
        TimedImage<Image> tim;
        // Drains every queued image and stops when the reader has none left or acquiring one
        // throws.
        for (; ; ) {
            try {
                tim = mImageReader.acquireNextImage();
            } catch (Exception e) {
                Log.e("Camera2", "", e);
                tim = null;
            }
            if (tim == null) {
                break;
            }
            sendImage(tim);
        }
    }

    /**
     * Runs on the background thread, so the fields it writes are read only there, by sendImage and
     * by the picture listener.
     */
    private void doSetImageDescription(int what, ImageDescription desc) {
        switch (what) {
            case 1: {
                previewImageDesc = desc;
                break;
            }
            case 2: {
                pictureImageDesc = desc;
                break;
            }
            default:
        }
    }

    // 获取指定方向的相机id
    private String findCameraByFacing(int facing) {
        try {
            // The first camera whose LENS_FACING equals the argument wins; lookup failures are
            // logged and yield null.
            String[] ids = mCameraManager.getCameraIdList();
            if (ids == null || ids.length == 0) {
                return null;
            }
            // 遍历可用相机id
            for (String id : ids) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                // 获取相机面朝的方向
                int cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (cameraFacing == facing) {
                    return id;
                }
            }
        } catch (Throwable e) {
            Log.e("Camera2", "", e);
        }
        return null;
    }

    private boolean collectCameraInfo() {
        // Returns false, which stops configuration, when there are no characteristics or no
        // preview size.
        if (chara == null) {
            return false;
        }

        int lensFacing = chara.get(CameraCharacteristics.LENS_FACING);
        int[] previewSize = streamConfiguration.previewSize;
        int[] pictureSize = streamConfiguration.pictureSize;

        if (previewSize == null) {
            Log.e("Camera2", "no preview size");
            return false;
        }

        int cameraOrientation = chara.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // The display orientation combines sensor mounting, facing and display rotation; the
        // buffer orientation derived from it applies to both the preview and picture descriptions.
        int displayOrientation = CameraUtil.getDisplayOrientation(cameraOrientation, lensFacing, mDisplayRotation);

        int imageOrientation = CameraUtil.getPreviewBufferOrientation(lensFacing, displayOrientation);

        ImageDescription previewDesc;
        {
            int width = previewSize[0];
            int height = previewSize[1];

            previewDesc = new ImageDescription();
            previewDesc.width = width;
            previewDesc.height = height;
            previewDesc.orientation = imageOrientation;
            previewDesc.previewSurfaceRotation = -mDisplayRotation;
            // A new object replaces the old one instead of updating it, so descriptions already
            // handed to consumers keep their values.
            configuredPreviewImageDesc = previewDesc;
        }

        Range<Integer>[] fpsRanges = chara.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        ImageDescription pictureDesc;
        {
            pictureDesc = new ImageDescription();
            // Without a picture size, the description keeps its default size, and only the log
            // marks picture output as off.
            if (pictureSize != null) {
                pictureDesc.orientation = imageOrientation;
                pictureDesc.width = pictureSize[0];
                pictureDesc.height = pictureSize[1];
            } else {
                Log.e("Camera2", "picture output disabled");
            }
            configuredPictureImageDesc = pictureDesc;
        }

        if (mBackgroundHandler != null) {
            // The picture description reaches the background thread by message 2; the preview
            // description follows later through doPreviewConfigureCallback.
            mBackgroundHandler.obtainMessage(2, configuredPictureImageDesc).sendToTarget();
        }
        return true;
    }

    private void prepareImageReader() {
        // No receiver means no YUV reader, so the session gets only the preview and picture
        // outputs.
        if (mConfiguredPreviewReceivers.isEmpty()) {
            return;
        }

        // The previous reader is released before a new one replaces it, which happens on each
        // reconfiguration.
        if (mImageReader != null) {
            mImageReader.release();
            mImageReader = null;
        }

        // Two buffers at the preview size in YUV_420_888; the listener runs on the background
        // thread.
        ImageReader reader = ImageReader.newInstance(
                configuredPreviewImageDesc.width,
                configuredPreviewImageDesc.height,
                ImageFormat.YUV_420_888,
                2);
        reader.setOnImageAvailableListener(this::onImageAvailable, mBackgroundHandler);
        mImageReader = new SharedImageReader(reader);
    }

    private void preparePicImageReader() {
        if (mPicImageReader != null) {
            mPicImageReader.release();
            mPicImageReader = null;
        }

        int width = configuredPictureImageDesc.width;
        int height = configuredPictureImageDesc.height;
        // A non-positive picture size disables still capture; createStillPictureCaptureRequest
        // then returns null.
        if (width <= 0 || height <= 0) {
            return;
        }

        // One JPEG buffer, so each picture must be taken out of the reader before the next one can
        // arrive.
        ImageReader reader = ImageReader.newInstance(
                width,
                height,
                ImageFormat.JPEG,
                1);
        reader.setOnImageAvailableListener(mPicAvailableListener, mBackgroundHandler);
        mPicImageReader = new SharedImageReader(reader);
    }

    private void startOpeningCamera() throws Exception, SecurityException {
        // An open already in flight, or no camera chosen by setFacing yet, makes start a no-op.
        if (pendingDevice != null || mCameraId == null) {
            return;
        }

        pendingDevice = new PendingDevice();
        Log.i("Camera2", "startOpeningCamera: openCamera");
        // Device callbacks run on the background thread and are reposted to mHandler by
        // PendingDevice.
        mCameraManager.openCamera(mCameraId, pendingDevice, mBackgroundHandler);
    }

    void startCaptureSession() {
        try {
            Log.i("Camera2", "startCaptureSession: guardedStartCaptureSession");
            guardedStartCaptureSession();
        } catch (Exception e) {
            // Failures are reported to the client on mHandler with code 1.
            postError(e);
        }
    }

    // Note: guardedStartCaptureSession will start a session if a device is open but will not force a device to be opened
    private void guardedStartCaptureSession() throws Exception {
        // Both an open device and a ready surface are required; whichever of doDeviceOpened and
        // surfaceCreated happens last is the one that creates the session.
        if (!isCameraOpened()
                || !mIsSurfaceReady
                || mSurfaceHolder == null) {
            return;
        }

        // Create the camera preview session
        Surface previewSurface = retrievePreviewSurface();

        if (previewSurface == null || !previewSurface.isValid()) {
            return;
        }

        // The builder must exist before the session is created, because guardedSessionConfigured
        // hands it to the capture manager.
        if (!configPreviewRequestBuilder(previewSurface)) {
            Log.e("Camera2", "Preview Fail");
            return;
        }

        if (mAsyncCamera2) {
            createCaptureSessionAsync(previewSurface);
        } else {
            Log.i("Camera2", "guardedStartCaptureSession: createCaptureSessionSync");
            createCaptureSessionSync(previewSurface);
        }
    }

    private Surface retrievePreviewSurface() {
        Surface previewSurface;
        // For a SurfaceTexture, the default buffer size is set to the preview size first, because
        // camera2 sizes its output for that surface to the buffer size.
        if (mSurfaceHolder instanceof SurfaceTextureHolder) {
            SurfaceTexture surfaceTexture = ((SurfaceTextureHolder) mSurfaceHolder).getSurfaceTexture();
            if (surfaceTexture == null) {
                Log.d("Camera2", "texture is null");
                return null;
            }

            surfaceTexture.setDefaultBufferSize(
                    configuredPreviewImageDesc.width,
                    configuredPreviewImageDesc.height);
            previewSurface = new Surface(surfaceTexture);
        } else {
            previewSurface = mSurfaceHolder.getSurface();
        }
        return previewSurface;
    }

    private boolean configPreviewRequestBuilder(Surface surface) {
        // Record template when recording is hinted, preview template otherwise.
        int template = streamConfiguration.recordingHint ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;
        TrtcLog.i("Camera2", "template: " + template);

        try {
            // Requires mCamera, which guardedStartCaptureSession checks before calling.
            String id = mCamera.getId();
            final CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);

            mPreviewRequestBuilder = mCamera.createCaptureRequest(template);
            mPreviewRequestBuilder.addTarget(surface);

            // The YUV reader is a target of every preview frame, so receivers see the same stream
            // as the screen.
            if (mImageReader != null) {
                mPreviewRequestBuilder.addTarget(mImageReader.get().getSurface());
            }

            // Optical stabilization is turned on whenever Camera2Support reports it for this
            // camera.
            if (Camera2Support.hasOpticalStabilization(characteristics)) {
                mPreviewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
                        CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }

            return true;
        } catch (Exception e) {
            Log.e("Camera2", "", e);
            return false;
        }
    }

    /**
     * Creates the session on the serial executor, off the handler thread. Its outputs are the
     * preview surface, then the YUV reader and the JPEG reader when they exist.
     */
    private void createCaptureSessionAsync(Surface previewSurface) {
        // The pending callback, device, handler and output surfaces are taken on this thread, so a
        // stop that runs meanwhile can cancel the callback and does not clear them under the
        // executor.
        PendingSession session = new PendingSession();
        pendingSession = session;
        CameraDevice camera = mCamera;
        Handler handler = mBackgroundHandler;
        List<Surface> outputs = new ArrayList<>();
        outputs.add(previewSurface);
        if (mImageReader != null) {
            outputs.add(mImageReader.get().getSurface());
        }
        if (mPicImageReader != null) {
            outputs.add(mPicImageReader.get().getSurface());
        }
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                camera.createCaptureSession(outputs, session, handler);
            } catch (Exception e) {
                // A device closed or a surface released by stop in the meantime ends up here.
                Log.e("Camera2", "", e);
            }
        });
    }

    private void createCaptureSessionSync(Surface previewSurface) {
        // Session outputs must include every surface later used as a request target: the preview,
        // the YUV reader if any, and the JPEG reader if any.
        pendingSession = new PendingSession();

        try {
            if (mImageReader != null && mPicImageReader != null) {
                mCamera.createCaptureSession(Arrays.asList(previewSurface, mImageReader.get().getSurface(), mPicImageReader.get().getSurface()), pendingSession, mBackgroundHandler);
            } else if (mPicImageReader != null) {
                mCamera.createCaptureSession(Arrays.asList(previewSurface, mPicImageReader.get().getSurface()), pendingSession, mBackgroundHandler);
            } else if (mImageReader != null) {
                Log.i("Camera2", "createCaptureSessionSync: createCaptureSession, previewSurface + imageReaderSurface");
                mCamera.createCaptureSession(Arrays.asList(previewSurface, mImageReader.get().getSurface()), pendingSession, mBackgroundHandler);
            } else {
                Log.i("Camera2", "createCaptureSessionSync: createCaptureSession, previewSurface " + previewSurface);
                mCamera.createCaptureSession(Arrays.asList(previewSurface), pendingSession, mBackgroundHandler);
            }
        } catch (CameraAccessException e) {
            // Only access errors are caught here; other exceptions propagate to
            // startCaptureSession, which reports them.
            Log.e("Camera2", "", e);
        }
    }

    /**
     * True from a completed open until that device's onClosed is handled.
     */
    private boolean isCameraOpened() {
        return mCamera != null;
    }

    /**
     * Called once a session is configured and by the focus reset; both run after
     * configPreviewRequestBuilder has made a builder.
     */
    void updateAutoFocus() {
        if (isAutoFocusActive() && chara != null) {
            // Modes are tried in order of preference: continuous video when recording and
            // continuous picture otherwise, then the other continuous mode, then AUTO, then OFF.
            int afDefault = streamConfiguration.recordingHint ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            int afSecond = !streamConfiguration.recordingHint ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            int afm = Camera2Support.findFirst(chara, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, afDefault, afSecond, CaptureRequest.CONTROL_AF_MODE_AUTO, CaptureRequest.CONTROL_AF_MODE_OFF);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, afm);
        } else {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        }
    }

    void resetAutoExposureRegions() {
        if (mPreviewRequestBuilder == null || chara == null || !isMeteringAreaAESupported(chara.chara)) {
            return;
        }

        Rect activeRect = chara.chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        // Weight 0 over the whole active array; camera2 treats a zero-weight region as not used
        // for metering.
        MeteringRectangle resetAeRect = new MeteringRectangle(activeRect.left, activeRect.top, activeRect.width(), activeRect.height(), 0);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{resetAeRect});
    }

    void updateFlash() {
        if (!isCameraOpened()) {
            return;
        }

        // Writes the stored AE and flash modes into the builder; they reach the camera with the
        // next repeating request.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);
        mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, mFlashMode);
    }

    private void updateAutoExposure() {
        if (mPreviewRequestBuilder != null) {
            Range<Integer> range = getOptimalFpsRange();
            if (range != null) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
            }
        }
    }

    private @Nullable
    Range<Integer> getOptimalFpsRange() {
        try {
            // The available ranges are only passed to UTUtils.utCustom; any failure there,
            // including a camera without the key, is ignored.
            CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            Range[] cameraRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            Map<String, String> ranges = new HashMap<>();
            for (int i = 0; i < cameraRanges.length; i++) {
                ranges.put("range" + i, cameraRanges[i].toString());
            }

            UTUtils.utCustom("Page_Anchor_Performance", 2101, "cameraRange", "", null, ranges);
        } catch (Exception e) {

        }

        // The returned range is exactly the configured bounds, 20 to 30 by default, whatever
        // ranges the device lists.
        mSelectedFpsRange = new Pair<>(mMinPreviewFps, mMaxPreviewFps);
        return new Range<>(mMinPreviewFps, mMaxPreviewFps);
    }

    private void updatePreview() {
        if (mCameraCaptureManager != null) {
            updatePreview(mCameraCaptureManager.getCaptureCallback());
        }
    }

    private void updatePreview(CameraCaptureSession.CaptureCallback callback) {
        if (!isCameraOpened()) {
            return;
        }

        if (mCaptureSession == null || mPreviewRequestBuilder == null) {
            return;
        }

        // CONTROL_MODE_AUTO is set on every update, so the individual AE and AF settings in the
        // builder are honoured.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);

        try {
            Log.i("Camera2", "updatePreview: setRepeatingRequest");
            // Replaces the repeating request, so every setting written to the builder so far takes
            // effect together.
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), callback, mBackgroundHandler);
        } catch (Exception e) {
            Log.e("Camera2", "Failed to start camera preview because it couldn't access camera", e);
        }
    }

    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("Camera2");
        mBackgroundThread.start();
        // The handler uses this object as its callback, so messages 1 to 3 land in handleMessage
        // on this thread.
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper(), this);
    }

    private void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }

        // The thread ends once work that is already due has run; readers and sessions need a new
        // start afterwards.
        mBackgroundThread.quitSafely();
        mBackgroundThread = null;
        mBackgroundHandler = null;
    }

    private CaptureRequest.Builder createStillPictureCaptureRequest() throws CameraAccessException {
        // Returns null when there is no device, no JPEG reader because no picture size is set, or
        // no preview builder yet.
        if (mCamera == null || mPicImageReader == null || mPreviewRequestBuilder == null) {
            return null;
        }

        ImageReader imageReader = mPicImageReader.get();
        if (imageReader == null) {
            return null;
        }

        Surface surface = imageReader.getSurface();
        if (surface == null) {
            Log.e("Camera2", "no still capture output surface");
            return null;
        }

        CaptureRequest.Builder builder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

        Log.i("Camera2", "createStillPictureCaptureRequest: add target: " + surface);
        builder.addTarget(surface);
        // Continuous picture focus is requested whatever the preview focus mode is.
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

        // In torch mode the light stays on by keeping FLASH_MODE_TORCH with plain AE; otherwise
        // the stored AE mode decides whether the flash fires.
        if (mFlashMode != CaptureRequest.FLASH_MODE_TORCH) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);
        } else {
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }

        // Copies the preview crop region, so the picture matches the preview zoom.
        Rect zoomRect = mPreviewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if (zoomRect != null) {
            builder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        }

        if (mStillCaptureJpegQuality > 0) {
            builder.set(CaptureRequest.JPEG_QUALITY, mStillCaptureJpegQuality);
        }

        return builder;
    }

    private boolean isMeteringAreaAFSupported(CameraCharacteristics chara) {
        // Supported when the device allows at least one AF region.
        return chara.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
    }

    private boolean isMeteringAreaAESupported(CameraCharacteristics chara) {
        return chara.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) >= 1;
    }

    private void postError(Exception e) {
        // Errors reach the client on mHandler with code 1, on the same thread as the other
        // callbacks.
        mHandler.post(() -> callback.onError(Camera2.this, 1, e));
    }

    // ---------------------------------------------------------------
    // Camera Capture Implementation
    // ---------------------------------------------------------------

    private ImageReader.OnImageAvailableListener mPicAvailableListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // Runs on the background thread; the log shows the time elapsed since
            // mCaptureStartTime.
            Log.i("Camera2", "onImageAvailable " + (SystemClock.elapsedRealtime() - mCaptureStartTime));
            ImageCaptureObserver observer = pictureCaptureObserver;
            // Without an observer, the picture is left in the reader.
            if (observer == null) {
                return;
            }

            TimedImage<Image> tim = mPicImageReader.acquireNextImage();
            if (tim == null) {
                return;
            }

            if (pictureImageDesc != null) {
                // The picture is tagged with its description and the current device orientation;
                // the observer hears of the description first, then gets the image.
                tim.configure(pictureImageDesc, mDeviceOrientation);
                observer.onImageConfigured(pictureImageDesc, null);
            }

            observer.onImageCaptured(tim, null);
        }
    };
}
