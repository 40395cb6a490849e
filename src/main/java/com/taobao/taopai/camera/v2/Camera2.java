/*
 * Drives one Android camera2 device for preview, frame delivery and still capture, and reports its
 * lifecycle to a CameraClient.Callback. Device and session events arrive on a private
 * HandlerThread and are re-posted to the caller's handler. There, PendingDevice and PendingSession
 * drop events for requests that were cancelled, and identity checks against mCamera and
 * mCaptureSession drop events for stale objects. Once the device opens, configuration runs in a
 * fixed order: collectCameraInfo builds the image descriptions, the YUV and JPEG readers are sized
 * from them, and a capture session is created only when a surface is also ready. Preview frames
 * are drained and fanned out on the background thread, which keeps its own copies of the receiver
 * list and image descriptions, sent to it as handler messages.
 */
package com.taobao.taopai.camera.v2;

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
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.taopai.camera.Camera2Support;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.device.camera.media.ImageDescription;
import com.taobao.device.camera.media.TimedImage;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;
import com.taobao.tixel.android.view.SurfaceSupport;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.HasImageDescriptionConsumer;
import com.taobao.tixel.api.android.camera.PictureStrategy;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.device.camera.media.ImageCaptureObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RequiresApi(21)
public class Camera2 extends CameraImpl implements SurfaceHolder.Callback, Handler.Callback
{
    private static final String TAG = "Camera2";

    /**
     * Single adapter instance handed out by getCaptureParameterSetAdapter, so every caller writes
     * into the same builders and fields of this camera.
     */
    private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();

    private class CaptureParameterSetImpl implements CaptureParameterSet {
        /**
         * Returns true for the two recognised parameter ids and false for anything else. JPEG
         * quality is narrowed to a byte, so values above 127 wrap; 200, for example, becomes -56.
         * Quality applies only to the current picture builder, and a builder created by a later
         * session starts again from its template. The frame rate cap is stored and then applied at
         * once by recomputing the AE target range and re-issuing the repeating preview request.
         */
        @Override
        public boolean setInteger(int parameter, int value) {
            switch (parameter) {
                case 0:
                    // JPEG quality
                    if (null != mPictureRequestBuilder) {
                        mPictureRequestBuilder.set(CaptureRequest.JPEG_QUALITY, (byte)value);
                    }
                    return true;
                case 1:
                    // maximum preview fps
                    mMaxPreviewFps = value;
                    updateAutoExposure();
                    updatePreview();
                    return true;
                default:
            }
            return false;
        }
    }

    /**
     * Receives camera lifecycle events.
     * @see #doDeviceError(CameraDevice, int)
     * @see #doDeviceOpened(CameraDevice)
     * @see #doDeviceDisconnected(CameraDevice)
     */
    private final CameraClient.Callback callback;
    /**
     * Receives tracking messages and errors that are not passed on to the client callback.
     */
    private final Tracker mTracker;
    /**
     * Characteristics of the selected camera, set only by setFacing together with mCameraId.
     * Because startOpeningCamera refuses to open without an id, this is non-null whenever a device
     * has been opened through this class.
     */
    private CameraCharacteristicSet2 chara;

    /**
     * Stores collaborators only; no device is opened until setFacing has chosen a camera id and
     * start is called. The handler given here is the thread on which every lifecycle callback and
     * event handler runs.
     */
    public Camera2(CameraManager manager, CameraClient.Callback callback, Handler handler, Tracker tracker) {
        this.callback = callback;
        mCameraManager = manager;
        mHandler = handler;
        mTracker = tracker;
    }

    /**
     * Stored for later use; nothing in the capture path shown here reads it yet.
     */
    @Override
    public void setPictureStrategy(PictureStrategy strategy2) {
        this.pictureStrategy = strategy2;
    }

    /**
     * Converts the Surface rotation constant to degrees and returns early when it is unchanged.
     * With a live session it re-sends the current preview description to its consumers. The new
     * rotation only enters that description the next time collectCameraInfo runs.
     */
    @Override
    public void setDisplayRotation(int rotationValue) {
        final int rotation0 = SurfaceSupport.getRotationDegrees(rotationValue);
        if (mDisplayRotation == rotation0) {
            return;
        }
        mDisplayRotation = rotation0;
        if (null != mCaptureSession) {
            doPreviewConfigureCallback();
        }
    }

    /**
     * May be null until setFacing has found a camera.
     */
    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return this.chara;
    }

    @Nullable
    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return streamConfiguration;
    }

    /**
     * The background thread must exist before openCamera, because device callbacks are delivered
     * on mBackgroundHandler. Any failure, including a SecurityException from openCamera, is logged
     * and reported asynchronously through postError on the caller's handler rather than thrown.
     */
    @Override
    public void start() {
        try {
            startBackgroundThread();
            startOpeningCamera();
        } catch (final Exception roex) {
            Log.e(TAG, "", roex);
            postError(roex);
        }
    }

    /**
     * Tears down in dependency order: the session first, then a still-pending open, then the
     * device, the readers that fed the session, and finally the background thread. mCamera is not
     * cleared here; that happens in doDeviceClosed when the device's close event is handled. Zoom
     * goes back to 1.0 so the next session starts uncropped.
     */
    @Override
    public void stop() {
        doStopSession();

        if (null != pendingDevice) {
            pendingDevice.cancel();
            pendingDevice = null;
        }

        if (null != mCamera) {
            mCamera.close();
        }

        if (null != mImageReader) {
            mImageReader.release();
            mImageReader = null;
        }

        if (null != mPicImageReader) {
            mPicImageReader.release();
            mPicImageReader = null;
        }

        mZoomLevel = 1.0f;
        stopBackgroundThread();
    }

    /**
     * Safe to call with nothing running, since each step checks for null. It cancels the delayed
     * focus reset so it cannot touch a newer session's builder, marks any session still being
     * configured as cancelled so its late onConfigured closes it, and closes the live session and
     * its capture manager.
     */
    private void doStopSession() {
        if (null != mResetFocusRunnable) {
            mHandler.removeCallbacks(mResetFocusRunnable);
        }
        if (pendingSession != null) {
            pendingSession.cancel();
            pendingSession = null;
        }
        if (null != mCaptureSession) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (null != mCameraCaptureManager) {
            mCameraCaptureManager.release();
            mCameraCaptureManager = null;
        }
    }

    /**
     * Non-null only between openCamera and the handling of onOpened; a second start is ignored
     * while it is set.
     */
    private PendingDevice pendingDevice;
    /**
     * Non-null only between createCaptureSession and the handling of its configured or failed
     * event.
     */
    private PendingSession pendingSession;

    /**
     * Device state callback that hops every event from the camera thread to mHandler, so all state
     * changes happen on one thread. The cancelled flag guards opened and closed events only.
     * Disconnect and error events are instead filtered by doDeviceDisconnected and doDeviceError,
     * which compare the device with mCamera.
     */
    private class PendingDevice extends CameraDevice.StateCallback {
        private boolean cancelled;

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * A device that finishes opening after stop cancelled the request is closed right away, so
         * it is never leaked or adopted.
         */
        private void doOpened(CameraDevice device) {
            if (this.cancelled) {
                device.close();
                return;
            }

            doDeviceOpened(device);
        }

        @Override
        public void onOpened(CameraDevice camera) {
            mHandler.post(() -> doOpened(camera));
        }

        private void doClosed(CameraDevice device) {
            if (this.cancelled) {
                return;
            }

            doDeviceClosed(device);
        }

        @Override
        public void onClosed(CameraDevice camera) {
            mHandler.post(() -> doClosed(camera));
        }

        /**
         * The tracker message is sent on the camera thread before the hop, so it is logged even
         * when the posted handler later ignores the event for a stale device.
         */
        @Override
        public void onDisconnected(CameraDevice camera) {
            mHandler.post(() -> doDeviceDisconnected(camera));
            mTracker.sendMessage("CAMERA2_DEVICE_DISCONNECT");
        }

        private void doError(CameraDevice device, int error) {
            doDeviceError(device, error);
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Trackers.sendMessage("CAMERA2_DEVICE", "" + error, "id=%s", camera.getId());
            Log.e(TAG, "onError: " + camera.getId() + " (" + error + ")");
            mHandler.post(() -> doError(camera, error));
        }
    }

    /**
     * Session state callback built the same way as PendingDevice. Configured and failed events
     * honour the cancelled flag, while the closed event is filtered by comparing the session with
     * mCaptureSession.
     */
    private class PendingSession extends CameraCaptureSession.StateCallback {
        private boolean cancelled;

        public void cancel() {
            this.cancelled = true;
        }

        /**
         * A session that completes configuration after being cancelled is closed at once instead
         * of replacing the current one.
         */
        private void doConfigured(CameraCaptureSession session) {
            if (this.cancelled) {
                session.close();
                return;
            }

            doSessionConfigured(session);
        }

        private void doConfigureFailed(CameraCaptureSession session) {
            if (this.cancelled) {
                return;
            }

            doSessionConfigureFailed(session);
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            mHandler.post(() -> doConfigured(session));
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            mHandler.post(() -> doConfigureFailed(session));
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            mHandler.post(() -> doSessionClosed(session));
        }

    }

    /**
     * Called when the camera device opened by {@link #startOpeningCamera()} is ready.
     * <p>This method should be called on a message thread where the {@link #callback} called</p>
     */
    private void doDeviceOpened(CameraDevice cameraDevice) {
        // Clearing pendingDevice first means a later stop closes the device directly instead of
        // cancelling a request that has already completed. The client hears onOpen before
        // configuration starts, so it can still adjust stream configuration.
        this.pendingDevice = null;
        mCamera = cameraDevice;
        callback.onOpen(this);
        doDeviceConfigure();
    }

    /**
     * The order matters: collectCameraInfo builds the descriptions whose sizes the two readers
     * use, and the readers must exist before startCaptureSession lists their surfaces as outputs.
     * Without a preview size nothing after collectCameraInfo runs. Exceptions go to the tracker
     * only, not to the client callback.
     */
    private void doDeviceConfigure() {
        try {
            if (collectCameraInfo()) {
                prepareImageReader();
                preparePicImageReader();
                doPreviewConfigureCallback();
                startCaptureSession();
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "", ex);
            mTracker.sendError(ex);
        }
    }

    /**
     * Called when the camera device opened by {@link #startOpeningCamera()} has been closed.
     */
    private void doDeviceClosed(CameraDevice device) {
        // Ignores close events for devices other than the current one, such as one replaced by a
        // restart.
        if (mCamera != device) {
            Log.w(TAG, "device close event ignored");
            return;
        }

        // This is where mCamera becomes null, which makes isCameraOpened false for every later
        // call.
        this.pendingDevice = null;
        mCamera = null;
        callback.onStop(this);
    }

    /**
     * Only the current device's errors stop the camera; the client then receives the device error
     * code with a placeholder exception.
     */
    private void doDeviceError(CameraDevice device, int error) {
        if (mCamera != device) {
            Log.w(TAG, "device error event ignored");
            return;
        }

        stop();
        callback.onError(this, error, new Exception());
    }

    /**
     * A disconnect of the current device stops everything but, unlike an error, reports nothing to
     * the client.
     */
    private void doDeviceDisconnected(CameraDevice device) {
        if (mCamera != device) {
            return;
        }

        stop();
    }

    /**
     * Catches any Throwable so that a failure while applying settings is tracked instead of
     * escaping on the caller's handler thread.
     */
    private void doSessionConfigured(CameraCaptureSession session) {
        try {
            guardedSessionConfigured(session);
        }
        catch (final Throwable ex) {
            mTracker.sendError(0, ex);
        }
    }

    /**
     * The capture manager is created before the update calls because updatePreview sends the
     * repeating request with its capture callback and does nothing without it. The update calls
     * only change the preview builder; updatePreview then submits it. The preview description is
     * re-sent after onConfigure, and onPreviewStart comes last, once the repeating request is in
     * place.
     */
    private void guardedSessionConfigured(CameraCaptureSession session) throws Throwable {
        this.pendingSession = null;
        mCaptureSession = session;
        mCameraCaptureManager = new CameraCaptureManager2(mPreviewRequestBuilder, mPictureRequestBuilder, mCaptureSession, mHandler, mBackgroundHandler, mCamera, mPicImageReader);
        updateAutoFocus();
        updateFlash();
        updateAutoExposure();
        updatePreview();
        callback.onConfigure(this);
        doPreviewConfigureCallback();
        callback.onPreviewStart(this);
    }

    /**
     * Clears the pending marker so later reconfiguration is not blocked, and reports error code 0
     * to the client.
     */
    private void doSessionConfigureFailed(CameraCaptureSession session) {
        this.pendingSession = null;
        callback.onError(this, 0, new Exception());
    }

    /**
     * Close events for sessions already replaced are dropped; otherwise local session state is
     * cleared just as stop would clear it.
     */
    private void doSessionClosed(CameraCaptureSession session) {
        if (this.mCaptureSession != session) {
            return;
        }
        mTracker.sendMessage("CAMERA2_SESSION_CLOSE");
        doStopSession();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void takePicture()
    {
        // Resets the orientation later passed with the JPEG to mPicAvailableListener. The capture
        // manager is told whether focus is available so it can decide how to sequence the shot;
        // without a configured session the request is dropped.
        mDeviceOrientation = 0;
        if (null != mCameraCaptureManager) {
            mCameraCaptureManager.takePicture(isAutoFocusActive());
        }
    }

    @Override
    public void addOutputTarget(SurfaceHolder surfaceHolder)
    {
        // Detaches from the previous holder and marks the surface not ready; the flag becomes true
        // again only when the new holder reports surfaceCreated.
        if(null != mSurfaceHolder)
        {
            mSurfaceHolder.removeCallback(this);
            mIsSurfaceReady = false;
        }

        mSurfaceHolder = surfaceHolder;
        mSurfaceHolder.addCallback(this);
    }

    /**
     * AE mode written into both builders by updateFlash; setFlashlight replaces it with
     * CONTROL_AE_MODE_ON.
     */
    private int mAEMode = 1;
    private int mFlashMode = CaptureRequest.FLASH_MODE_OFF;

    /**
     * Torch mode keeps the flash lit continuously during preview. Both values go into the preview
     * and picture builders through updateFlash, and updatePreview pushes the change to a running
     * session. With no session yet, the values are applied in guardedSessionConfigured.
     */
    @Override
    public void setFlashlight(boolean enable)
    {
        mAEMode = CaptureRequest.CONTROL_AE_MODE_ON;
        if(enable)
        {
            mFlashMode = CaptureRequest.FLASH_MODE_TORCH;
        }
        else {
            mFlashMode = CaptureRequest.FLASH_MODE_OFF;
        }

        updateFlash();
        updatePreview();
    }

    @Override
    public boolean getFlashlight() {
        return mFlashMode == CaptureRequest.FLASH_MODE_TORCH;
    }

    /**
     * 最大帧率
     */
    private int mMaxPreviewFps = 30;

    private String mCameraId;
    /**
     * Set when the device opens and cleared only in doDeviceClosed; isCameraOpened tests it.
     */
    private CameraDevice mCamera;
    /**
     * Caller's handler; every device and session event, the focus reset and postError run on it.
     */
    private Handler mHandler;
    private CameraManager mCameraManager;
    private CameraCaptureSession mCaptureSession;

    /**
     * Orientation passed with each captured JPEG; takePicture resets it to 0 and nothing else here
     * changes it.
     */
    private int mDeviceOrientation;
    private int mDisplayRotation;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed for the current holder;
     * guardedStartCaptureSession will not create a session without it.
     */
    private boolean mIsSurfaceReady = false;
    /**
     * Created once on first use and reused, so removeCallbacks in doStopSession can find it.
     */
    private Runnable mResetFocusRunnable;

    /**
     * Master receiver list, changed only on the caller's thread. Copies of it are sent to the
     * background thread so that sendImage never iterates a list that is being modified.
     */
    private List<PreviewReceiver> mConfiguredPreviewReceivers = new ArrayList<>();
    /**
     * Background thread's snapshot of the receivers, replaced whole by handler message 3 and read
     * by sendImage.
     */
    private List<PreviewReceiver> mPreviewReceivers = new ArrayList<>();

    /**
     * Description built by collectCameraInfo and broadcast by doPreviewConfigureCallback; it also
     * supplies the YUV reader and texture buffer sizes.
     */
    @NonNull
    private ImageDescription configuredPreviewImageDesc = new ImageDescription();

    /**
     * Stays at its default size when no picture size is configured, which makes
     * preparePicImageReader skip the JPEG reader.
     */
    private ImageDescription configuredPictureImageDesc = new ImageDescription();

    private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();

    /**
     * Holds sizes until commit or the next device configure reads them. Each size is an array of
     * width then height, and collectCameraInfo requires previewSize while pictureSize is optional.
     */
    private class StreamConfigurationImpl implements StreamConfiguration {
        int[] pictureSize;
        int[] previewSize;
        boolean recordingHint;

        @Override
        public void setPreviewSize(int[] value) {
            this.previewSize = value;
        }

        @Override
        public int[] getPictureSize() {
            return this.pictureSize;
        }

        @Override
        public void setPictureSize(int[] value) {
            this.pictureSize = value;
        }

        @Override
        public void setRecordingHint(boolean value) {
            this.recordingHint = value;
        }

        /**
         * Applies the stored sizes by discarding the current session and repeating the whole
         * device configuration with the camera already open.
         */
        @Override
        public void commit() {
            doStopSession();
            doDeviceConfigure();
        }
    }

    /**
     * Created per configured session from its builders and readers; supplies the capture callback
     * used by updatePreview and runs picture and focus sequences.
     */
    private CameraCaptureManager2 mCameraCaptureManager;
    /**
     * YUV reader that exists only while at least one preview receiver is configured.
     */
    private SharedImageReader mImageReader;
    private SharedImageReader mPicImageReader;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CaptureRequest.Builder mPictureRequestBuilder;

    /**
     * Takes effect only when the next session is built, where it picks the record template and the
     * focus order; an existing session is not rebuilt.
     */
    @Override
    public void setRecordingHint(boolean isRecording) {
        streamConfiguration.recordingHint = isRecording;
    }

    /**
     * {@inheritDoc}
     * <p>
     * called to notify someone the Image data arrive
     */
    @Override
    public void addCameraPreviewReceiver(PreviewReceiver captureObserver)
    {
        // Null and duplicate receivers are ignored, so each receiver is notified at most once per
        // frame.
        if (null == captureObserver) {
            return;
        }
        if (mConfiguredPreviewReceivers.contains(captureObserver)) {
            return;
        }

        // The first receiver changes the session outputs, because prepareImageReader creates the
        // YUV reader only when the list is non-empty. For that reason a live or pending session is
        // rebuilt, but only for this transition from zero to one.
        boolean captureReceiverUpdateRequired = mConfiguredPreviewReceivers.isEmpty();
        mConfiguredPreviewReceivers.add(captureObserver);
        List<PreviewReceiver> captureReceivers = new ArrayList<>(mConfiguredPreviewReceivers);
        // Without a background thread nothing is reading frames, so the snapshot can be assigned
        // directly.
        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(3, captureReceivers).sendToTarget();
        } else {
            this.mPreviewReceivers = captureReceivers;
        }
        if (captureReceiverUpdateRequired && (this.pendingSession != null || mCaptureSession != null)) {
            this.doStopSession();
            this.doDeviceConfigure();
        }
    }

    @Override
    public void removeCameraPreviewReceiver(PreviewReceiver captureObserver) {
        // Unknown receivers are ignored. Removing the last one keeps the session and its YUV
        // reader; frames then reach no one and sendImage releases each at once.
        boolean itemRemoved = mConfiguredPreviewReceivers.remove(captureObserver);
        if (!itemRemoved) {
            return;
        }
        List<PreviewReceiver> captureReceivers = new ArrayList<>(mConfiguredPreviewReceivers);
        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(3, captureReceivers).sendToTarget();
        } else {
            this.mPreviewReceivers = captureReceivers;
        }
    }

    @Override
    public void setPreviewCaptureObserver(PreviewReceiver captureObserver) {
        if (null == captureObserver) {
            return;
        }
        // Returns early if this receiver is already the only one. Otherwise the list is replaced
        // by this receiver alone, and the session is rebuilt only if the list was empty before.
        if (mConfiguredPreviewReceivers.size() == 1 && mConfiguredPreviewReceivers.contains(captureObserver)) {
            return;
        }
        boolean captureReceiverUpdateRequired = mConfiguredPreviewReceivers.isEmpty();
        mConfiguredPreviewReceivers.clear();
        mConfiguredPreviewReceivers.add(captureObserver);
        List<PreviewReceiver> captureReceivers = new ArrayList<>(mConfiguredPreviewReceivers);
        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(3, captureReceivers).sendToTarget();
        } else {
            this.mPreviewReceivers = captureReceivers;
        }
        if (captureReceiverUpdateRequired && (this.pendingSession != null || mCaptureSession != null)) {
            this.doStopSession();
            this.doDeviceConfigure();
        }
    }

    int brightnessPre = -1;
    @Override
    public void setBrightness(int brightness) {
        // Maps 0..100 linearly onto the device's exposure compensation range, truncating toward
        // zero. With a range of -12..12, 75 gives -12 + 24 * 0.75 = 6, and 10 gives -9.6, which
        // becomes -9. Out-of-range input is logged and ignored, as is any call while the camera is
        // closed.
        if (brightness > 100 || brightness < 0) {
            com.taobao.tixel.logging.Log.d(TAG, "setBrightness parameter error, brightness: " + brightness);
            return;
        }
        if (!isCameraOpened() || chara == null) {
            return;
        }
        try {
            CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            if (cameraCharacteristics != null) {
                Range<Integer> range = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                if (range != null) {
                    int minCompensationRange = range.getLower();
                    int maxCompensationRange = range.getUpper();
                    int brightnessRel = (int)(minCompensationRange + (maxCompensationRange - minCompensationRange) * (brightness / 100f));
                    if (mPreviewRequestBuilder != null) {
                        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, brightnessRel);
                        updatePreview();
                    } else {
                        brightnessPre = brightnessRel;
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inverts the mapping of setBrightness with integer division: compensation 6 in -12..12 gives
     * 18 * 100 / 24 = 75, while -9 gives 3 * 100 / 24 = 12. Returns -1 when the camera is closed,
     * the range is missing or zero wide, or there is no preview builder.
     */
    @Override
    public int getBrightness() {
        if (!isCameraOpened() || chara == null) {
            return -1;
        }
        try {
            CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCameraId);
            if (cameraCharacteristics != null) {
                Range<Integer> range = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                if (range != null) {
                    int minCompensationRange = range.getLower();
                    int maxCompensationRange = range.getUpper();
                    if (maxCompensationRange == minCompensationRange || mPreviewRequestBuilder == null) {
                        return -1;
                    }
                    int brightnessRel = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
                    int absBRange = maxCompensationRange - minCompensationRange;
                    int relBCurrent = brightnessRel - minCompensationRange;
                    return relBCurrent * 100/ absBRange;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void setFacing(int facing) {
        // Returns early when the current characteristic set already reports the requested facing
        // under key 3; an unknown facing or a characteristics failure leaves the selection
        // unchanged.
        if (chara != null && chara.getInteger(3) == facing) {
            return;
        }
        String cameraId = findCameraByFacing(facing);
        if (cameraId == null) {
            return;
        }
        CameraCharacteristics chara;
        try {
            chara = mCameraManager.getCameraCharacteristics(cameraId);
        } catch (Exception ex) {
            mTracker.sendError(ex);
            return;
        }
        if (null == chara) {
            return;
        }
        this.mCameraId = cameraId;
        this.chara = new CameraCharacteristicSet2(mCameraId, chara);
        // Only an opened camera is restarted; otherwise the new id is simply used by the next
        // start.
        if(isCameraOpened())
        {
            stop();
            try {
                start();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
    }

    @Override
    public int getFacing() {
        if (null == chara) {
            return CameraCharacteristics.LENS_FACING_BACK;
        }
        return chara.getInteger(3);
    }

    /**
     * 当前变焦倍数
     */
    private float mZoomLevel = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public void zoom(boolean zoomIn) {
        // Each call moves the zoom by at most 0.05, clamped to the range 1 to maxZoom. From 3.98
        // with maxZoom 4 it adds only 0.02, and from 1.03 zooming out subtracts 0.03, landing at
        // about 1.0. The crop rectangle is centred in the sensor's active array and sent to both
        // builders.
        if (!isCameraOpened() || chara == null || mPreviewRequestBuilder == null) {
            return;
        }
        float maxZoom = chara.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        Log.d(TAG, "maxZoom = " + maxZoom);
        Rect activeArraySize = chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (null == activeArraySize) {
            return;
        }
        float step = 0.05f;
        if (zoomIn) {
            mZoomLevel += (maxZoom - mZoomLevel > step) ? step : (maxZoom - mZoomLevel);
        } else {
            mZoomLevel -= (mZoomLevel - step < 1.0f) ? (mZoomLevel - 1.0f) : step;
        }
        // Example with a 4000x3000 active array at zoom 1.05: the kept width 3809.5 rounds to
        // 3810, so the margin is 190, trimmed to 184; the height margin 143 is trimmed to 136. The
        // resulting crop is (92, 68, 3908, 2932).
        float cropWidth = activeArraySize.width() * (1f / mZoomLevel);
        float cropHeight = activeArraySize.height() * (1f / mZoomLevel);
        cropWidth = activeArraySize.width() - Math.round(cropWidth);
        cropHeight = activeArraySize.height() - Math.round(cropHeight);
        // align the cropped margins to multiples of 8
        cropWidth = cropWidth - ((int)cropWidth & 7);
        cropHeight = cropHeight - ((int)cropHeight & 7);
        Rect zoomRect = new Rect((int) cropWidth / 2, (int) cropHeight / 2,
                activeArraySize.width() - ((int) cropWidth / 2),
                activeArraySize.height() - ((int) cropHeight / 2));
        Log.d(TAG, "ZOOM = " + zoomRect);
        mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        if (mPictureRequestBuilder != null) {
            mPictureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        }
        updatePreview();
    }

    @Override
    public void autoFocus(float x, float y, float size, final CameraClient.AutoFocusCallback callback)
    {
        // Without a live session the callback is told at once that focus failed.
        if (!isCameraOpened() || mCaptureSession == null)
        {
            if (null != callback)
                callback.onAutoFocus(false, this);
            return;
        }
        // The touch point is mapped with the axes swapped: y scales the array width and 1 - x
        // scales the height. For a 4000x3000 array, x = 0.25 and y = 0.5 give a centre of (2000,
        // 2250) and a 300 by 300 area at (1850, 2100). Near the top or left edge the corner is
        // clamped to 0.
        Rect rect = chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int preViewYMin = (int)((1 - x) * rect.height());
        int preViewXMin = (int)(y * rect.width());
        MeteringRectangle focusAreaTouch = new MeteringRectangle(Math.max(preViewXMin - 150, 0), Math.max(preViewYMin - 150, 0), 300, 300, MeteringRectangle.METERING_WEIGHT_MAX);
        MeteringRectangle[] rectangle = {focusAreaTouch};
        boolean isAESupported = isMeteringAreaAESupported(chara.chara);
        if (isAESupported) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, rectangle);
        }
        // The repeating request first carries trigger IDLE and AF mode AUTO together with the new
        // regions. Only then does a single capture send trigger START, so the scan runs with those
        // settings.
        boolean isAFSupported = isAutoFocusActive();
        if (isAFSupported) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
            boolean isAFSupported2 = isMeteringAreaAFSupported(chara.chara);
            if (isAFSupported2) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, rectangle);
            }
        }
        try {
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCameraCaptureManager.getCaptureCallback(), mBackgroundHandler);
        } catch (Exception ex) {
            mTracker.sendError(ex);
        }

        // The completion handler is registered with the capture manager before the START capture
        // is sent. If the device offers no focus modes the callback reports failure instead.
        if (isAFSupported) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            mCameraCaptureManager.autoFocus(this, callback, this::doAutoFocusCaptureComplete);
            try {
                mCaptureSession.capture(mPreviewRequestBuilder.build(), null, mBackgroundHandler);
            } catch (Exception ex) {
                mTracker.sendError(ex);
            }
        } else {
            if (null != callback) {
                callback.onAutoFocus(false, this);
            }
        }
    }

    /**
     * The client is told of success even if the session has since changed, but builder updates
     * happen only for the current session. Resetting the trigger to IDLE keeps later repeating
     * requests from the same builder from carrying START. After 1500 ms the focus mode chosen by
     * updateAutoFocus is restored, ending the single AUTO scan.
     */
    private void doAutoFocusCaptureComplete(final @NonNull CameraCaptureSession session, final @NonNull CaptureRequest request, final @NonNull CaptureResult result, CameraClient.AutoFocusCallback callback) {
        callback.onAutoFocus(true, this);
        if (mCaptureSession != session) {
            return;
        }

        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        updatePreview();
        if (mResetFocusRunnable == null) {
            mResetFocusRunnable = () -> {
                updateAutoFocus();
                updatePreview();
            };
        }
        mHandler.postDelayed(mResetFocusRunnable, 1500);
    }

    @Override
    public boolean hasFrontFacingCamera()
    {
        // Scans cameras in list order and returns true at the first front lens. It returns false
        // for an empty list, for any failure, and as soon as any camera reports no lens facing.
        try {
            String[] cameraList = mCameraManager.getCameraIdList();
            if (0 == cameraList.length) {
                return false;
            }
            for (String cameraId : cameraList) {
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (null == lensFacing) {
                    return false;
                }
                if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    return true;
                }
            }
        } catch (final Throwable ex) {
            Log.e(TAG, "", ex);
            return false;
        }
        return  false;
    }

    @Override
    public boolean isAutoFocusActive() {
        // True unless the list of focus modes is missing, empty, or holds only OFF. For example,
        // {OFF} gives false and {OFF, AUTO} gives true.
        if (null == chara) {
            return false;
        }
        int[] afMode = chara.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        return afMode != null && afMode.length != 0 && (afMode.length != 1 || afMode[0] != CameraMetadata.CONTROL_AF_MODE_OFF);
    }

    @Override
    public ImageDescription getPreviewImageDescription()
    {
        return configuredPreviewImageDesc;
    }

    /**
     * <p>
     * 通知预览图像配置
     */
    private void doPreviewConfigureCallback()
    {
        // The description is sent to three consumers: the surface holder if it accepts
        // descriptions, the background thread so that frames can be tagged with it, and each
        // configured receiver.
        if (mSurfaceHolder instanceof HasImageDescriptionConsumer) {
            HasImageDescriptionConsumer supplier = (HasImageDescriptionConsumer) mSurfaceHolder;
            Consumer<ImageDescription> consumer = supplier.getImageDescriptorConsumer();
            if (consumer != null) {
                consumer.accept(configuredPreviewImageDesc);
            }
        }

        // mBackgroundHandler is null before start() and after stop(). This runs from the configure
        // path and from surface and rotation callbacks.
        if (null != mBackgroundHandler) {
            mBackgroundHandler.obtainMessage(HANDLER_MESSAGE_PREVIEW_IMAGE_DESC, configuredPreviewImageDesc).sendToTarget();
        }
        for (PreviewReceiver previewReceiver : mConfiguredPreviewReceivers) {
            previewReceiver.onPreviewConfigure(configuredPreviewImageDesc);
        }
    }

    private ImageCaptureObserver pictureCaptureObserver;
    private ImageDescription pictureImageDesc;
    private ImageDescription previewImageDesc;
    private PictureStrategy pictureStrategy;

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        if (this.pictureCaptureObserver == observer) {
            return;
        }
        this.pictureCaptureObserver = observer;
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return this.captureParameterSet;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        mIsSurfaceReady = true;
        doStopSession();
        startCaptureSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged  width = " + width + "  height = " + height);
        doPreviewConfigureCallback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsSurfaceReady = false;
    }

    /**
     * Runs on the background thread. Each receiver gets its own reference through addRef, and the
     * final release drops the reference acquired by onImageAvailable, so with no receivers the
     * image is freed immediately.
     */
    private void sendImage(final TimedImage<Image> image) {
        if (previewImageDesc != null) {
            image.configure(previewImageDesc);
        }
        for (final PreviewReceiver captureObserver : mPreviewReceivers) {
            image.addRef();
            captureObserver.onPreviewFrame(image);
        }
        image.release();
    }

    /**
     * Message codes for the background handler; the receiver methods send code 3 as a literal.
     */
    private static final int HANDLER_MESSAGE_PREVIEW_IMAGE_DESC = 1;
    private static final int HANDLER_MESSAGE_PICTURE_IMAGE_DESC = 2;
    private static final int HANDLER_MESSAGE_REGISTER_RECEIVER = 3;

    /**
     * Drains every queued image in one call, stopping when acquireNextImage returns null or
     * throws. This matters because the reader holds only two images.
     */
    private void onImageAvailable(ImageReader imageReader)
    {
        for (;;) {
            TimedImage<Image> image;
            try {
                image = mImageReader.acquireNextImage();
            }
            catch (Exception ex) {
                Log.e(TAG, "", ex);
                image = null;
            }
            if (null == image) {
                break;
            }

            sendImage(image);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_MESSAGE_PREVIEW_IMAGE_DESC:
            case HANDLER_MESSAGE_PICTURE_IMAGE_DESC:
                doSetImageDescription(msg.what, (ImageDescription)msg.obj);
                break;
            case HANDLER_MESSAGE_REGISTER_RECEIVER:
                mPreviewReceivers = (List<PreviewReceiver>) msg.obj;
                break;
            default:
                return false;
        }
        return true;
    }

    private void doSetImageDescription(int tag, final ImageDescription imageDescription) {
        switch (tag) {
            case HANDLER_MESSAGE_PREVIEW_IMAGE_DESC:
                previewImageDesc = imageDescription;
                break;
            case HANDLER_MESSAGE_PICTURE_IMAGE_DESC:
                pictureImageDesc = imageDescription;
                break;
        }
    }

    private String findCameraByFacing(int lensFacing)
    {
        try {
            String[] cameraList = mCameraManager.getCameraIdList();
            if (null == cameraList || 0 == cameraList.length) {
                mTracker.sendMessage("CAMERA2_EMPTY_CAMERA_LIST");
                return null;
            }
            for (String cameraId : cameraList) {
                CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
                int facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == lensFacing) {
                    return cameraId;
                }
            }
        } catch (final Throwable ex) {
            Log.e(TAG, "", ex);
            mTracker.sendError(ex);
        }
        return null;
    }

    /**
     * Sets up member variables related to camera.
     *
     */
    private boolean collectCameraInfo() throws Exception
    {
        // Requires chara to be set. Returns false without a preview size, which stops
        // doDeviceConfigure before readers or session are built. The preview buffer orientation is
        // derived from sensor orientation, lens facing and display rotation through CameraUtil.
        int facing = chara.get(CameraCharacteristics.LENS_FACING);
        int[] previewSize = streamConfiguration.previewSize;
        int[] pictureSize = streamConfiguration.pictureSize;
        if(null == previewSize)
        {
            Log.e(TAG, "no preview size");
            return false;
        }
        int sensorOrientation = chara.get(CameraCharacteristics.SENSOR_ORIENTATION);
        final int previewDisplayRotation = CameraUtil.getDisplayOrientation(sensorOrientation , facing, mDisplayRotation);
        final int previewBufferRotation = CameraUtil.getPreviewBufferOrientation(facing, previewDisplayRotation);
        int previewWidth = previewSize[0];
        int previewHeight = previewSize[1];

        ImageDescription previewImageDescription = new ImageDescription();
        previewImageDescription.width = previewWidth;
        previewImageDescription.height = previewHeight;
        previewImageDescription.orientation = previewBufferRotation;
        // The surface rotation is stored as the negative of the display rotation in degrees, so 90
        // becomes -90.
        previewImageDescription.previewSurfaceRotation = -mDisplayRotation;
        this.configuredPreviewImageDesc = previewImageDescription;

        chara.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

        // Without a picture size the description keeps its defaults, and preparePicImageReader
        // then leaves still capture off.
        ImageDescription pictureImageDescription = new ImageDescription();
        if (pictureSize != null) {
            pictureImageDescription.orientation = previewBufferRotation;
            pictureImageDescription.width = pictureSize[0];
            pictureImageDescription.height = pictureSize[1];
        } else {
            Log.e(TAG, "picture output disabled");
        }
        configuredPictureImageDesc = pictureImageDescription;
        if (mBackgroundHandler != null) {
            mBackgroundHandler.obtainMessage(HANDLER_MESSAGE_PICTURE_IMAGE_DESC, configuredPictureImageDesc).sendToTarget();
        }
        return true;
    }

    /**
     * Prepares the {@link ImageReader} that delivers preview frames to the receivers.
     */
    private void prepareImageReader()
    {
        // Creates no reader without receivers, which keeps the YUV stream out of the session. Any
        // previous reader is released before a new one is created at the preview size.
        if (mConfiguredPreviewReceivers.isEmpty()) {
            return;
        }
        if(null != mImageReader)
        {
            mImageReader.release();
            mImageReader = null;
        }
        int width = configuredPreviewImageDesc.width;
        int height = configuredPreviewImageDesc.height;
        // The listener is bound to mBackgroundHandler, so onImageAvailable and sendImage run on
        // the background thread.
        ImageReader imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, /* maxImages */2);
        imageReader.setOnImageAvailableListener(this::onImageAvailable, mBackgroundHandler);
        mImageReader = new SharedImageReader(imageReader);
    }

    private void preparePicImageReader() {
        // The old JPEG reader is released even when the new size turns out to be invalid, so a
        // session built afterwards has no picture output.
        if(null != mPicImageReader)
        {
            mPicImageReader.release();
            mPicImageReader = null;
        }

        int width = configuredPictureImageDesc.width;
        int height = configuredPictureImageDesc.height;
        if (width <= 0 || height <= 0) {
            return;
        }
        ImageReader imageReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
        imageReader.setOnImageAvailableListener(mPicAvailableListener, mBackgroundHandler);
        mPicImageReader = new SharedImageReader(imageReader);
    }

    private void startOpeningCamera() throws Exception, SecurityException
    {
        // Returns early while an open is already in flight or before setFacing has chosen a
        // camera.
        if (null != pendingDevice || null == mCameraId) {
            return;
        }

        this.pendingDevice = new PendingDevice();
        mCameraManager.openCamera(mCameraId, this.pendingDevice, mBackgroundHandler);
    }

    /**
     * Failures are both tracked and reported to the client as error code 1.
     */
    void startCaptureSession() {
        try {
            guardedStartCaptureSession();
        }
        catch (Exception ex) {
            mTracker.sendError(ex);
            postError(ex);
        }
    }

    /**
     * Creates the capture requests and the capture session for the current outputs.
     */
    private void guardedStartCaptureSession() throws Exception
    {
        // Requires an open device, a ready surface and a holder; when called early it simply
        // returns and waits for the other event to call it again.
        if(!isCameraOpened() || !mIsSurfaceReady || mSurfaceHolder == null) {
            return;
        }
        Surface surface;
        if(mSurfaceHolder instanceof SurfaceTextureHolder)
        {
            SurfaceTexture texture = ((SurfaceTextureHolder)mSurfaceHolder).getSurfaceTexture();
            if (null == texture) {
                com.taobao.tixel.logging.Log.d(TAG, "texture is null");
                return;
            }
            int width = configuredPreviewImageDesc.width;
            int height = configuredPreviewImageDesc.height;
            // A SurfaceTexture would otherwise keep its own buffer size; setting it to the preview
            // size makes the GPU stream match the YUV stream.
            texture.setDefaultBufferSize(width, height);
            surface = new Surface(texture);
        }
        else
        {
            surface = mSurfaceHolder.getSurface();
        }

        try {
            // The still-capture builder is rebuilt for every session and targets only the JPEG
            // reader. A failure here is logged, and the preview session is still created.
            if (mPicImageReader != null) {
                mPictureRequestBuilder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                mPictureRequestBuilder.addTarget(mPicImageReader.get().getSurface());
                mPictureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                mPictureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            }
        } catch (Exception ex) {
            Log.w(TAG, "" , ex);
        }
        // The recording hint selects the record template, which the camera2 API tunes for stable
        // frame rate, over the preview template.
        final int requestTemplate = streamConfiguration.recordingHint ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;
        try {
            CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(mCamera.getId());
            mPreviewRequestBuilder = mCamera.createCaptureRequest(requestTemplate);
            mPreviewRequestBuilder.addTarget(surface);
            if(null != mImageReader)
            {
                mPreviewRequestBuilder.addTarget(mImageReader.get().getSurface());
            }
            if (Camera2Support.hasOpticalStabilization(cameraCharacteristics)) {
                mPreviewRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            }

            // The output list must contain every surface any request will target, so one of four
            // lists is chosen depending on which readers exist. pendingSession is set before the
            // call so stop can cancel it.
            this.pendingSession = new PendingSession();
            if (mImageReader != null && mPicImageReader != null) {
                mCamera.createCaptureSession(Arrays.asList(surface, mImageReader.get().getSurface(), mPicImageReader.get().getSurface()), this.pendingSession, mBackgroundHandler);
            } else if (mPicImageReader != null) {
                mCamera.createCaptureSession(Arrays.asList(surface, mPicImageReader.get().getSurface()), this.pendingSession, mBackgroundHandler);
            } else if (mImageReader != null) {
                mCamera.createCaptureSession(Arrays.asList(surface, mImageReader.get().getSurface()), this.pendingSession, mBackgroundHandler);
            } else {
                mCamera.createCaptureSession(Arrays.asList(surface), this.pendingSession, mBackgroundHandler);
            }
        } catch (Exception ex) {
            Log.w(TAG , "" , ex);
        }
    }

    private boolean isCameraOpened()
    {
        return null != mCamera;
    }

    /**
     * Expects mPreviewRequestBuilder to exist, which holds once guardedStartCaptureSession has
     * run. The candidate modes are given in order, continuous video first when recording and
     * continuous picture first otherwise, then AUTO and OFF.
     */
    void updateAutoFocus()
    {
        if(isAutoFocusActive())
        {
            int mode = Camera2Support.findFirst(this.chara, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                    streamConfiguration.recordingHint ? CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                    !streamConfiguration.recordingHint ? CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO : CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                    CameraMetadata.CONTROL_AF_MODE_AUTO,
                    CameraMetadata.CONTROL_AF_MODE_OFF);

            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, mode);
        }
        else
        {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_OFF);
        }
    }

    /**
     * Ignored until both the device and the preview builder exist; the picture builder is updated
     * only when a JPEG reader made one.
     */
    void updateFlash() {
        if (!isCameraOpened() || null == mPreviewRequestBuilder) {
            return;
        }
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);
        mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, mFlashMode);
        if (null != mPictureRequestBuilder) {
            mPictureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, mAEMode);
            mPictureRequestBuilder.set(CaptureRequest.FLASH_MODE, mFlashMode);
        }
    }

    /**
     * Without a usable range the template's frame rate range is left as it is.
     */
    private void updateAutoExposure() {
        if (null != mPreviewRequestBuilder) {
            Range<Integer> range = getOptimalFpsRange();
            if (null != range) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
            }
        }
    }

    /**
     * Picks the range with the highest upper bound and, among those, the widest, skipping fixed
     * ranges, negative lower bounds and upper bounds above the cap. With a cap of 30 and ranges
     * [15,15], [15,30], [24,30], [30,30], the result is [15,30]. A failure returns null.
     */
    private Range<Integer> getOptimalFpsRange() {
        int maxFps = mMaxPreviewFps;
        try
        {
            CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(this.mCameraId);
            Range<Integer>[] fpsRangeList = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (null == fpsRangeList || 0 == fpsRangeList.length) {
                Log.e(TAG, "Failed to get FPS ranges.");
                return null;
            }
            Range<Integer> result = null;
            for (Range<Integer> range : fpsRangeList) {
                int lower = range.getLower();
                int upper = range.getUpper();
                // 部分设备以1000为单位报告帧率
                if (upper > 1000) {
                    Log.w(TAG, "Device uses FPS range in a 1000 scale. Normalizing.");
                    lower = lower / 1000;
                    upper = upper / 1000;
                }
                boolean rejected = lower == upper || lower < 0 || upper > maxFps;
                if (rejected) {
                    continue;
                }
                // && binds tighter than ||, so a candidate replaces the current result only when
                // its upper bound is at least as high and it is at least as wide.
                if (null == result || upper >= result.getUpper()
                        && upper - lower >= result.getUpper() - result.getLower()) {
                    result = Range.create(lower, upper);
                }
            }
            return result;
        }
        catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        return null;
    }

    /**
     * Without a capture manager there is no configured session, so nothing is submitted.
     */
    private void updatePreview()
    {
        if(null != mCameraCaptureManager) {
            updatePreview(mCameraCaptureManager.getCaptureCallback());
        }
    }

    private void updatePreview(CameraCaptureSession.CaptureCallback mCameraCaptureCallback)
    {
        if(!isCameraOpened()) {
            return;
        }
        if (null == mCaptureSession) {
            return;
        }
        if (null == mPreviewRequestBuilder) {
            return;
        }
        // Forces CONTROL_MODE_AUTO before every submission so the per-feature AE and AF settings
        // in the builder are honoured.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        try {
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(),
                    mCameraCaptureCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Failed to start camera preview because it couldn't access camera", e);
        }
    }

    private void startBackgroundThread()
    {
        // The Handler uses this class as its callback, which routes messages to handleMessage on
        // the new thread.
        mBackgroundThread = new HandlerThread("Camera2");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper(), this);
    }

    private void stopBackgroundThread()
    {
        if (null == mBackgroundThread) {
            return;
        }

        // quitSafely lets already due messages run before the looper stops; the fields are cleared
        // so later calls see no background thread.
        mBackgroundThread.quitSafely();
        mBackgroundThread = null;
        mBackgroundHandler = null;
    }

    /**
     * @return true if support CONTROL_AF_REGIONS
     */
    private boolean isMeteringAreaAFSupported(CameraCharacteristics cameraCharacteristics)
    {
        // Expects the key to be present; a device allowing at least one AF region accepts
        // CONTROL_AF_REGIONS.
        return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) >= 1;
    }

    /**
     * @return true if support CONTROL_AE_REGIONS
     */
    private boolean isMeteringAreaAESupported(CameraCharacteristics cameraCharacteristics)
    {
        return cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) >= 1;
    }

    /**
     * Runs on the background thread for each finished JPEG and returns early when no observer is
     * set. When a picture description has arrived, the image is tagged with it and the current
     * device orientation, and the observer sees the configuration before the image itself.
     */
    private ImageReader.OnImageAvailableListener mPicAvailableListener = imageReader -> {
        if (null == pictureCaptureObserver) {
            return;
        }
        TimedImage<Image> _image = mPicImageReader.acquireNextImage();
        if (null == _image) {
            return;
        }
        if (null != pictureImageDesc) {
            _image.configure(pictureImageDesc, mDeviceOrientation);
            pictureCaptureObserver.onImageConfigured(pictureImageDesc, null);
        }
        pictureCaptureObserver.onImageCaptured(_image, null);
    };

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Reported on the caller's handler with error code 1 so the client hears of failures on its
     * usual thread.
     */
    private void postError(final Exception ex) {
        mHandler.post(() -> callback.onError(this, 1, ex));
    }
}
