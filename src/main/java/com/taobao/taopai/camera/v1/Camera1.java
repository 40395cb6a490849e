/*
 * Drives a camera through an asynchronous open, then session, then repeating-request lifecycle,
 * feeding preview frames to receivers and still captures to an observer. start() and setCamera()
 * open a device through a DeviceLoader callback. onDeviceOpened() builds the capture request,
 * reads the device characteristics and starts a session once a preview surface exists. The
 * SessionLoader callback then installs the repeating request and reports preview start. stop(), a
 * camera switch or a surface loss tear things down in reverse order; each loader carries a
 * cancelled flag so late callbacks from abandoned attempts close their result instead of adopting
 * it.
 */
package com.taobao.taopai.camera.v1;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.math.MathUtils;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.device.camera.media.ImageDescription;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.device.utils.ArrayUtil;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.view.SurfaceSupport;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.device.camera.media.ImageCaptureObserver;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is touched only by public calls and by loader callbacks delivered on
 * mCallbackHandler, so shared state is only as consistent as that threading.
 */
public class Camera1 extends CameraImpl implements SurfaceHolder.Callback {

    private static final String TAG = "Camera1";

    private final CameraClient.Callback callback;
    private final int mPolicySet;

    private int id = -1;
    /**
     * Records the caller's intent to run; doStart() checks it, so closing and cancel callbacks
     * reopen the device only while this is still true.
     */
    private boolean started;

    private final CameraManager1 mManager = new CameraManager1();

    /**
     * Non-null while an open is in flight and not yet adopted; doStart() treats it as busy, and
     * onDeviceOpened() clears it when the device is taken.
     */
    private DeviceLoader deviceLoader;
    private CameraDevice1 device;
    private CameraCharacteristics1 chara;

    private SessionLoader sessionLoader;
    private CameraCaptureSession1 session;
    private CaptureRequest1.Builder requestBuilder;
    /**
     * Set only by the session's onActive callback and cleared whenever a new repeating request is
     * submitted, so it means the last submitted request is running.
     */
    private boolean sessionActive;

    private List<PreviewReceiver> previewCaptureObservers = new ArrayList<PreviewReceiver>();
    private ImageCaptureObserver pictureCaptureObserver;
    /**
     * Makes callback.onPreviewStart() fire once per session; doStopSession() resets it so the next
     * session reports again.
     */
    private boolean previewStarted;

    private SurfaceHolder mHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; doStartSession() will not create a session
     * without it.
     */
    private boolean hasPreviewSurface;

    /**
     * Held in degrees and read only by doConfigureRequest() and calculateFocusArea(), so a new
     * rotation takes effect at the next configure or focus call.
     */
    private int displayRotation;

    private Pair<Integer, Integer> mSelectedFpsRange;
    /**
     * Both fps values are frames per second; the range helpers multiply them by 1000 to compare
     * against the device's frame-rate range entries.
     */
    private int mMaxPreviewFps = 20;
    private int mFixedPreviewFps = 20;
    private Handler mCallbackHandler;

    private ImageDescription configuredPreviewImageDesc = new ImageDescription();
    private ImageDescription configuredPictureImageDesc = new ImageDescription();

    private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();
    private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();

    private final Matrix previewDisplayMatrix = new Matrix();

    public Camera1(CameraClient.Callback callback, Handler callbackHandler, int policySet) {
        this.callback    = callback;
        this.mCallbackHandler = callbackHandler;
        this.mPolicySet = policySet;
    }

    @Override
    public void start() {
        this.started = true;
        this.doStart();
    }

    @Override
    public void stop() {
        this.started = false;
        this.doStop();
    }

    @Override
    public void takePicture() {
        if (null == this.session) {
            Log.e(TAG, "no active session");
            return;
        }

        // reset the device orientation to 0 before capturing.
        this.requestBuilder.setDeviceOrientation(0);

        final CaptureRequest1 request = this.requestBuilder.build();
        this.session.capture(request);

        TLog.logi(TAG, "Camera takePicture");
    }

    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        // A new holder's surface state is unknown until its surfaceCreated arrives, so the flag is
        // cleared when the old callback is detached.
        if (null != this.mHolder) {
            this.mHolder.removeCallback(this);
            this.hasPreviewSurface = false;
        }

        this.mHolder = holder;

        if (null != this.mHolder) {
            this.mHolder.addCallback(this);
        }
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return this.captureParameterSet;
    }

    @Override
    public void setFlashlight(boolean enabled) {
        if (null == this.session) {
            return;
        }

        // When enabled, picks the first of modes 2, 5, 3 and 0 that the device lists, in that
        // order of preference; disabled always uses mode 0.
        final int[] supportedFlashModeList = this.device.getCameraInfo().supportedFlashModeList;
        final int mode = enabled ? CameraUtil.findFirst(supportedFlashModeList, 2, 5, 3, 0) : 0;
        this.requestBuilder.setFlashMode(mode);
        this.doUpdateSession();
    }

    @Override
    public void setFacing(int facing) {
        // Starts from the current id, so if no camera matches the facing the current camera is
        // kept; if several match, the last one in the loop wins.
        int id = this.id;

        final int numberOfCameras = this.mManager.getDeviceCount();

        for (int i = 0; i < numberOfCameras; i++) {

            CameraCharacteristics1 cameraCharacteristics;
            try {
                cameraCharacteristics = this.mManager.getCameraCharacteristics(i);
            } catch (Exception ex) {
                // Eats exceptions: getCameraCharacteristics() could fail.
                Log.e(TAG, "camera service may have died", ex);
                continue;
            }

            if (cameraCharacteristics.lensFacing == facing) {
                id = i;
            }
        }

        // setCamera() ignores an id equal to the current one, so asking for the facing already in
        // use changes nothing.
        this.setCamera(id);
    }

    @Override
    public int getFacing() {
        // Returns 0 both for an invalid id and for a failed lookup, so callers cannot tell those
        // apart from a camera whose lensFacing is 0.
        if (!this.hasPossibleCamera()) {
            Log.fw(TAG, "invalid camera id: %d", this.id);
            return 0;
        }

        CameraCharacteristics1 cameraCharacteristics;
        try {
            cameraCharacteristics = this.mManager.getCameraCharacteristics(this.id);
        } catch (Exception ex) {
            // getCameraCharacteristics() could fail
            Log.e(TAG, "camera service may have died", ex);
            return 0;
        }
        return cameraCharacteristics.lensFacing;
    }

    @Override
    public void zoom(boolean out) {

        if (!this.isPreviewStarted()) {
            return;
        }

        // Steps one zoom level per call, clamped to the range 0..getMaxZoom(); for example at
        // level 3 with a maximum of 10, out gives 4 and in gives 2, and at level 0 in stays at 0.
        final int amt = out ? +1 : -1;
        final int zoom = MathUtils.clamp(this.requestBuilder.getZoom() + amt,
             0, this.getMaxZoom());

        this.requestBuilder.setZoom(zoom);

        // The builder is updated either way, so a change made while the session is not yet active
        // is still carried by the next request submitted.
        if (this.isSessionActive()) {
            this.doUpdateSession();
        }
    }

    @Override
    public void autoFocus(float x, float y, float scale, CameraClient.AutoFocusCallback callback) {
        // chara is only set once a device has opened, and calculateFocusArea() reads it, so
        // without a device the callback fails at once.
        if (null == this.chara) {
            callback.onAutoFocus(false, this);
            return;
        }

        final Rect area = this.calculateFocusArea(x, y, scale);
        // The focus area gets weight 1000.
        this.autoFocus(area, 1000, callback);
    }

    @Override
    public boolean hasFrontFacingCamera() {
        final int numberOfCameras = this.mManager.getDeviceCount();

        for (int i = 0; i < numberOfCameras; i++) {

            CameraCharacteristics1 cameraCharacteristics;
            try {
                cameraCharacteristics = this.mManager.getCameraCharacteristics(i);
            } catch (Exception ex) {
                // Eats exceptions: getCameraCharacteristics() could fail.
                Log.e(TAG, "camera service may have died", ex);
                continue;
            }

            // Returns true as soon as any camera reports lensFacing 0; cameras whose
            // characteristics cannot be read are skipped.
            if (cameraCharacteristics.lensFacing == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isAutoFocusActive() {
        if (null == this.session) {
            return false;
        }

        // Reads the mode from the builder, so it reflects the last requested focus mode rather
        // than anything reported back by the device.
        final int afMode = this.requestBuilder.getFocusMode();
        return afMode == 1 || afMode == 3 || afMode == 4;
    }

    @Override
    public void setDisplayRotation(int rotation) {
        this.displayRotation = SurfaceSupport.getRotationDegrees(rotation);
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return this.chara;
    }

    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return this.streamConfiguration;
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return this.configuredPreviewImageDesc;
    }

    @Override
    public void setRecordingHint(boolean hint) {
        this.streamConfiguration.setRecordingHint(hint);
    }

    @Override
    public void addCameraPreviewReceiver(PreviewReceiver observer) {
        if (null == observer) {
            return;
        }

        if (this.previewCaptureObservers.contains(observer)) {
            return;
        }

        this.previewCaptureObservers.add(observer);

        // Only the first receiver needs a new session, because the session is created with the
        // receiver list; when more receivers join an open device the list is just handed to it.
        // Without a device the session is restarted, and doStartSession() then waits for a device.
        if (null != this.device && this.previewCaptureObservers.size() != 1) {
            this.device.setPreviewReceivers(this.previewCaptureObservers);
        }
        else {
            this.doStopSession();
            this.doStartSession();
        }
    }

    @Override
    public void removeCameraPreviewReceiver(PreviewReceiver observer) {
        // remove() returns false for an unknown observer, so unknown or null observers change
        // nothing on the device.
        if (this.previewCaptureObservers.remove(observer)) {
            if (null != this.device) {
                this.device.setPreviewReceivers(this.previewCaptureObservers);
            }
        }
    }

    @Override
    public void setPreviewCaptureObserver(PreviewReceiver observer) {
        // A null observer is ignored rather than clearing the list.
        if (null != observer) {
            if (this.previewCaptureObservers.size() == 1
                && this.previewCaptureObservers.contains(observer)) {
                return;
            }

            // Checked before clear(): if receivers already existed and a device is open, swapping
            // the list on the device is enough; going from none to one needs a new session.
            final boolean hasObserver = !this.previewCaptureObservers.isEmpty();
            this.previewCaptureObservers.clear();
            this.previewCaptureObservers.add(observer);

            if (null != this.device && hasObserver) {
                this.device.setPreviewReceivers(this.previewCaptureObservers);
            }
            else {
                this.doStopSession();
                this.doStartSession();
            }
        }
    }

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        // Compared by reference; any different observer, null included, rebuilds the session
        // because the observer is passed in when the session is created.
        if (this.pictureCaptureObserver == observer) {
            return;
        }

        this.pictureCaptureObserver = observer;
        this.doStopSession();
        this.doStartSession();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.hasPreviewSurface = true;
        // doStart() only opens if start() was called and nothing is open or pending;
        // doStartSession() only proceeds when a device is already open, otherwise onDeviceOpened()
        // starts the session later.
        this.doStart();
        this.doStartSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.hasPreviewSurface = false;
        // Only the session stops; the device stays open so a new surface can start a session
        // without reopening the camera.
        this.doStopSession();
    }

    private void onSessionActive() {
        this.sessionActive = true;

        if (!this.previewStarted) {
            this.previewStarted = true;
            this.callback.onPreviewStart(this);
        }
    }

    /**
     * Copies stream configuration and display state into the request builder and rebuilds the
     * preview and picture image descriptions, then notifies callback.onConfigure(). Returns true
     * when the recording hint or preview size changed. Needs an open device, since it reads chara
     * and requestBuilder.
     */
    private boolean doConfigureRequest() {
        // Bit 8 of the policy set forces the recording hint off whatever the stream configuration
        // asks for.
        final boolean needMask = (this.mPolicySet & 8) != 0;
        final boolean recordingHint = this.streamConfiguration.recordingHint && !needMask;

        boolean dirty = false;
        if (this.requestBuilder.getRecordingHint() != recordingHint) {
            this.requestBuilder.setRecordingHint(recordingHint);
            dirty = true;
        }

        final int focusMode;
        if (recordingHint) {
            // The two branches differ only in the order of preference between focus modes 3 and 4;
            // if neither is listed, the device's default focus mode is used.
            focusMode = CameraUtil.findFirst(this.chara.supportedFocusModeList, 3, 4, this.chara.defaultFocusMode);
        }
        else {
            focusMode = CameraUtil.findFirst(this.chara.supportedFocusModeList, 4, 3, this.chara.defaultFocusMode);
        }
        this.requestBuilder.setFocusMode(focusMode);

        final int[] previewSize;

        // With no preview size set in the stream configuration, the builder's current preview size
        // is kept, so the comparison below finds no change.
        if (null != this.streamConfiguration.previewSize) {
            previewSize = this.streamConfiguration.previewSize;
        }
        else {
            previewSize = this.requestBuilder.getPreviewSize();
        }

        if (CameraUtil.isSizeChanged(this.requestBuilder.getPreviewSize(), previewSize)) {
            this.requestBuilder.setPreviewSize(previewSize);
            dirty = true;
        }

        final int[] pictureSize = this.streamConfiguration.pictureSize;

        if (null != pictureSize) {
            this.requestBuilder.setPictureSize(pictureSize);
        }

        // Display orientation comes from sensor orientation, lens facing and display rotation; the
        // preview buffer orientation is then derived from that result, and the picture description
        // reuses the same orientation.
        final int displayOrientation = CameraUtil.getDisplayOrientation(chara.sensorOrientation, chara.lensFacing, this.displayRotation);
        this.requestBuilder.setDisplayOrientation(displayOrientation);

        final int previewImageOrientation = CameraUtil.getPreviewBufferOrientation(this.chara.lensFacing, displayOrientation);
        final int previewWidth = previewSize[0];
        final int previewHeight = previewSize[1];

        CameraUtil.postConcatPreviewDisplayMatrix(this.previewDisplayMatrix, previewWidth, previewHeight, this.chara.sensorOrientation, this.chara.lensFacing, this.displayRotation);

        final ImageDescription previewImageDesc = new ImageDescription();
        previewImageDesc.width = previewWidth;
        previewImageDesc.height = previewHeight;
        previewImageDesc.orientation = previewImageOrientation;
        previewImageDesc.previewSurfaceRotation = 0;
        this.configuredPreviewImageDesc = previewImageDesc;

        final int pictureImageOrentation = previewImageOrientation;
        final ImageDescription pictureImageDesc = new ImageDescription();
        // With no picture size the picture description keeps its defaults, which marks picture
        // output as disabled.
        if (null != pictureSize) {
            pictureImageDesc.orientation = pictureImageOrentation;
            pictureImageDesc.width = pictureSize[0];
            pictureImageDesc.height = pictureSize[1];
        }
        else {
            Log.i(TAG, "picture output disabled");
        }
        this.configuredPictureImageDesc = pictureImageDesc;

        this.callback.onConfigure(this);
        return dirty;
    }

    private boolean hasPossibleCamera() {
        // The id starts at -1, so this is false until a camera has been chosen; an id can also go
        // invalid if the device count shrinks.
        return this.id >= 0 && this.id < this.mManager.getDeviceCount();
    }

    private void setCamera(int id) {
        if (this.id == id) {
            return;
        }

        // Right after doStop() the device or loader is usually still non-null, so doStart()
        // returns at once; the actual reopen with the new id comes from the closed or cancelled
        // callback, which calls doStart() again.
        this.doStop();
        this.id = id;
        this.doStart();
    }

    private void doStart() {
        if (null != this.deviceLoader || null != this.device) {
            // pending callback. or device already opened
            return;
        }

        if (!this.started) {
            return;
        }

        if (!this.hasPossibleCamera()) {
            Log.fe(TAG, "invalid camera id: %d", this.id);
            return;
        }

        // Opening is asynchronous: the result arrives through DeviceLoader.onOpened, onError or
        // onClosed on mCallbackHandler.
        this.deviceLoader = new DeviceLoader(this.id);
        this.deviceLoader.start();

        TLog.logi(TAG, "Camera start");
    }

    private void doStartSession() {
        // Needs an open device, a live preview surface and no session attempt in flight; each of
        // surfaceCreated, onDeviceOpened and a receiver change calls this, and whichever condition
        // is met last starts the session.
        if (null != this.device && null == this.sessionLoader && this.hasPreviewSurface) {
            this.sessionLoader = new SessionLoader();
            this.device.createCaptureSession(this.mHolder, this.previewCaptureObservers, this.pictureCaptureObserver, this.sessionLoader, this.mCallbackHandler);
        }
    }

    private void doConfigureSession() {
        if (null == this.session) {
            return;
        }

        // The flag stays false until the session's onActive callback reports the new request
        // running.
        this.sessionActive = false;
        this.session.setRepeatingRequest(this.requestBuilder.build());
    }

    private void doUpdateSession() {
        if (null == this.session) {
            return;
        }

        this.sessionActive = false;
        this.session.setRepeatingRequest(this.requestBuilder.build());
    }

    private void doStopSession() {
        // Clearing the loader as well as the session makes sure a configure callback still in
        // flight closes its session instead of installing it.
        this.sessionActive = false;
        this.previewStarted = false;

        if (null != this.session) {
            this.session.close();
            this.session = null;
        }

        if (null != this.sessionLoader) {
            this.sessionLoader.cancel();
            this.sessionLoader = null;
        }
    }

    private void doStop() {
        this.doStopSession();

        // Only marks the loader as cancelled and leaves the field set, so doStart() keeps refusing
        // until the loader's own callback clears it.
        if (null != this.deviceLoader) {
            this.deviceLoader.cancel();
        }

        if (null != this.device) {
            // The field is cleared later, in onDeviceClosed(), once the device reports the close.
            this.device.close();
        }

        TLog.logi(TAG, "Camera stop");
    }

    /**
     * Maximum zoom differs per preview size. The lookup is by array identity, so the builder's
     * preview size must be the same array instance as an entry in the supported size list.
     */
    private int getMaxZoom() {
        if (null == this.chara) {
            return 0;
        }

        final int[] previewSize = this.requestBuilder.getPreviewSize();
        final int index = ArrayUtil.indexOfByIdentity(this.chara.supportedPreviewSizeList, previewSize);
        return this.chara.maxZoomList[index];
    }

    /**
     * Wraps the rectangle as a native Camera.Area and forwards the result to the client with this
     * camera as the source; without a session the callback fails at once.
     */
    private void autoFocus(Rect area, int weight, CameraClient.AutoFocusCallback callback) {
        if (null == this.session) {
            callback.onAutoFocus(false, this);
            return;
        }

        final Camera.Area nativeArea = new Camera.Area(area, weight);

        this.session.autoFocus(nativeArea, (success, camera) -> callback.onAutoFocus(success, this));
    }

    /**
     * Maps a normalized touch point into the [-1000, 1000] sensor focus space and builds a square
     * around it. For example, a 0.5, 0.5 touch stays at the center whatever the rotation, giving
     * center 0, 0; scale 1 gives a side of 300, so the rectangle is -150, -150, 150, 150.
     */
    private Rect calculateFocusArea(float x, float y, float scale) {
        final float focusAreaSize = 300;
        final int areaSize = Float.valueOf(focusAreaSize * scale).intValue();

        // normalized [0, 1]
        final float[] point = new float[] {x, y};

        final int cameraOrientation = CameraUtil.getDisplayOrientation(this.chara.sensorOrientation, this.chara.lensFacing, this.displayRotation);

        final Matrix matrix = new Matrix();
        // Cameras with lensFacing 0 are mirrored horizontally, then the rotation is undone, both
        // about the center of the unit square.
        matrix.setScale(this.chara.lensFacing == 0 ? -1 : +1, 1, 0.5f, 0.5f);
        matrix.postRotate(-cameraOrientation, 0.5f, 0.5f);
        matrix.mapPoints(point);

        // Maps 0..1 to -1000..1000. For a back-facing camera with orientation 0, a touch at 1, 0
        // gives center 1000, -1000, and after clamping the rectangle is 850, -1000, 1000, -850.
        final int centerX = (int)((point[0] * 2000.0F) - 1000.0F);
        final int centerY = (int)((point[1] * 2000.0F) - 1000.0F);

        final RectF focusArea = new RectF(
            clamp(centerX - areaSize / 2, -1000, +1000),
            clamp(centerY - areaSize / 2, -1000, +1000),
            clamp(centerX + areaSize / 2, -1000, +1000),
            clamp(centerY + areaSize / 2, -1000, +1000));

        return new Rect(
            Math.round(focusArea.left   ),
            Math.round(focusArea.top    ),
            Math.round(focusArea.right  ),
            Math.round(focusArea.bottom )
        );
    }

    private boolean isPreviewStarted() {
        return null != this.session && this.previewStarted;
    }

    private boolean isSessionActive() {
        return null != this.session && this.sessionActive;
    }


    /**
     * Picks the largest single-value range not above the fixed fps. For example, with 20 fps the
     * target is 20000; among 15000-15000, 20000-20000, 30000-30000 and 10000-30000 it picks
     * 20000-20000. Returns null if none qualifies or the device has no list.
     */
    private int[] getFixedFpsRange() {
        final int mFpsConfig = this.mFixedPreviewFps;
        final int mWatchedFps = mFpsConfig * 1000;

        try {
            final int[][] fpsRanges = this.device.getCameraInfo().supportedPreviewFrameRateRangeList;
            if (fpsRanges == null || fpsRanges.length == 0) {
                return null;
            }

            int[] fixRange = null;
            for (final int[] range : fpsRanges) {
                if (range[0] == range[1] && range[0] <= mWatchedFps) {
                    if (fixRange == null) {
                        fixRange = range;
                    } else if (range[0] > fixRange[0]) {
                        fixRange = range;
                    }
                }
            }

            return fixRange;
        } catch (final Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * With a target of mMaxPreviewFps times 1000, an exact target-target range is returned at
     * once. Otherwise the range whose maximum is nearest the target wins, and ties go to the
     * higher maximum. For example, with a target of 20000, the ranges 15000-15000, 7000-24000 and
     * 15000-30000 give 7000-24000. Also records the choice in mSelectedFpsRange.
     */
    private int[] getOptimalFpsRange() {
        final int mWatchedFps = mMaxPreviewFps * 1000;
        try {
            final int[][] fpsRanges = this.device.getCameraInfo().supportedPreviewFrameRateRangeList;
            if (fpsRanges == null || fpsRanges.length == 0) {
                Log.e(TAG, "Failed to get FPS ranges.");
                return null;
            }

            int[] optimalRange = null;
            for (final int[] range : fpsRanges) {
                // When the remote blacklist check is true, only variable ranges inside 0..target
                // are considered, through getMatchFps().
                if (TpSdkOrangeHelper.isInFpsFixedBlackList()) {
                    optimalRange = getMatchFps(0, mWatchedFps, optimalRange, range, range[0], range[1]);
                    continue;
                }

                if (range[0] == mWatchedFps && range[1] == mWatchedFps) {
                    mSelectedFpsRange = new Pair<>(range[0], range[1]);
                    Log.i(TAG, " get FPS ranges " + range[0] + "-" + range[1]);
                    return range;
                }
                optimalRange = getOptimizeMatchFps(0, mWatchedFps, optimalRange, range);
            }
            mSelectedFpsRange = optimalRange != null
                ? new Pair<>(optimalRange[0], optimalRange[1]) : null;
            return optimalRange;
        } catch (final Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * A candidate replaces the current pick only if its maximum is at least as high and it is at
     * least as wide. For example, with a target of 20000, 7000-15000 is picked first, then
     * 5000-20000 replaces it because 20000 is at least 15000 and 15000 is at least 8000.
     */
    private int[] getMatchFps(int mMinFps, int mMaxFps, int[] optimalRange, int[] range,
                              int rmin, int rmax) {
        // Only variable ranges within the bounds are accepted
        if (rmin == rmax || rmin < mMinFps || rmax > mMaxFps) {
            return optimalRange;
        }
        // Prefer the widest range with the highest maximum.
        if (optimalRange == null
            || rmax >= optimalRange[1] && rmax - rmin >= optimalRange[1] - optimalRange[0]) {
            optimalRange = range;
        }
        return optimalRange;
    }

    private int[] getOptimizeMatchFps(int mMinFps, int mMaxFps, int[] optimalRange, int[] range) {

        // The candidate is rejected when its minimum is below the floor, or when its maximum is
        // farther from the target than the current pick's, or equally far but not higher;
        // otherwise it becomes the pick.
        if (range[0] < mMinFps
            || optimalRange != null && (Math.abs(range[1] - mMaxFps) > Math.abs(
            optimalRange[1] - mMaxFps) || Math.abs(range[1] - mMaxFps) == Math.abs(
            optimalRange[1] - mMaxFps) && range[1] <= optimalRange[1])) {
            return optimalRange;
        }

        optimalRange = range;
        return optimalRange;
    }

    private static int clamp(int v, int min, int max) {
        if (v > max) {
            return max;
        }

        if (v < min) {
            return min;
        }

        return v;
    }

    private void onOpenError(DeviceLoader loader, CameraDevice1 device, int error, Exception cause) {
        // A stale loader's error is dropped so it cannot clear or report on behalf of the current
        // open attempt.
        if (this.deviceLoader != loader) {
            Log.e(TAG, "unexpected device loader, device error ignored");
            return;
        }

        this.deviceLoader = null;
        this.callback.onError(this, error, cause);
    }

    private void onDeviceOpened(DeviceLoader loader, CameraDevice1 device) {

        // If the characteristics cannot be read, the error is reported, which clears deviceLoader,
        // before closing. The resulting onClosed then finds no current loader and goes to
        // onDeviceClosed(), which ignores it because this device was never adopted.
        try {
            this.chara = this.mManager.getCameraCharacteristics(device.id);
        } catch (Exception ex) {
            // getCameraCharacteristics() could fail
            this.onOpenError(loader, device, 0, ex);
            device.close();
            return;
        }
        this.device = device;
        this.deviceLoader = null;

        // The builder is created and given max fps and its optimal range before onOpen, so the
        // client's onOpen handler sees a usable builder; doConfigureRequest() then applies the
        // stream configuration before the first session.
        this.requestBuilder = device.createCaptureRequest();
        this.requestBuilder.setPreviewFrameRate(this.mMaxPreviewFps);
        this.requestBuilder.setPreviewFrameRateRange(getOptimalFpsRange());
        this.callback.onOpen(this);
        this.doConfigureRequest();
        this.doStartSession();
    }

    private void onDeviceClosed(CameraDevice1 device) {
        // Closes of devices that were never adopted are ignored here, so they do not report
        // onStop.
        if (this.device != device) {
            return;
        }
        this.device = null;
        this.chara = null;

        this.callback.onStop(this);
        // Reopens at once if start() is still in effect, which is how setCamera() finishes
        // switching to the new id.
        this.doStart();
    }

    private void onDeviceCancelled(DeviceLoader loader) {
        if (loader != this.deviceLoader) {
            return;
        }

        this.deviceLoader = null;
        // Frees the busy flag and retries, so a switch or restart queued during a pending open
        // still goes ahead.
        this.doStart();
    }

    private void onSessionConfigured(CameraCaptureSession1 session) {
        this.session = session;
        // The session is stored before the first repeating request is submitted, so setters called
        // from now on go through doUpdateSession().
        this.doConfigureSession();
    }

    @Override
    public String toString() {
        return TAG;
    }

    private class CaptureParameterSetImpl implements CaptureParameterSet {
        @Override
        public boolean setInteger(int key, int value) {
            switch (key) {
                case 0:
                    // jpeg quality
                    if (null != Camera1.this.requestBuilder) {
                        Camera1.this.requestBuilder.setJpegQuality(value);
                        Camera1.this.doUpdateSession();
                        return true;
                    }
                    break;
                case 1:
                    // max preview fps
                    Camera1.this.mMaxPreviewFps = value;
                    if (null != Camera1.this.requestBuilder) {
                        Camera1.this.requestBuilder.setPreviewFrameRate(Camera1.this.mMaxPreviewFps);
                        Camera1.this.requestBuilder.setPreviewFrameRateRange(getOptimalFpsRange());
                        Camera1.this.doUpdateSession();
                    }
                    return true;
                case 2:
                    // fixed preview fps
                    Camera1.this.mFixedPreviewFps = value;
                    if (null != Camera1.this.requestBuilder) {
                        Camera1.this.requestBuilder.setPreviewFrameRateRange(getFixedFpsRange());
                        Camera1.this.doUpdateSession();
                    }
                    return true;
            }
            return false;
        }
    }

    private class SessionLoader implements CameraCaptureSession1.StateCallback {

        /**
         * Set by doStopSession(); a loader is never reused after cancellation.
         */
        private boolean cancelled;

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onConfigured(CameraCaptureSession1 session) {
            if (this.cancelled) {
                // A session configured after cancellation is closed at once, so it never becomes
                // the active session.
                session.close();
                return;
            }

            Camera1.this.onSessionConfigured(session);
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession1 session, Exception error) {

        }

        @Override
        public void onActive(CameraCaptureSession1 session) {
            if (this.cancelled) {
                return;
            }

            Camera1.this.onSessionActive();
        }

        @Override
        public void onClosed(CameraCaptureSession1 session) {

        }
    }

    /**
     * Tied to one open attempt. Its callbacks are routed by comparing it with the current
     * deviceLoader: the current loader is treated as pending, any other as owning the device.
     */
    private class DeviceLoader implements CameraDevice1.StateCallback {

        private boolean cancelled;
        private final int id;

        public DeviceLoader(int id) {
            this.id = id;
        }

        public void start() {
            Camera1.this.mManager.openCamera(this.id, this, Camera1.this.mCallbackHandler);
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onOpened(CameraDevice1 device) {
            if (this.cancelled) {
                device.close();
                return;
            }

            Camera1.this.onDeviceOpened(this, device);
        }

        @Override
        public void onError(CameraDevice1 device, int error, Exception cause) {
            if (this.cancelled) {
                Camera1.this.onDeviceCancelled(this);
                return;
            }

            Camera1.this.onOpenError(this, device, error, cause);
        }

        @Override
        public void onClosed(CameraDevice1 device) {
            // While this loader is still the current one, its device was never adopted, so the
            // close counts as a cancelled open; after onDeviceOpened() clears the field, the close
            // is a real device close.
            if (this == Camera1.this.deviceLoader) {
                Camera1.this.onDeviceCancelled(this);
            }
            else {
                Camera1.this.onDeviceClosed(device);
            }
        }
    }

    private class StreamConfigurationImpl implements StreamConfiguration {

        /**
         * A null size leaves the builder's preview size unchanged and turns picture output off in
         * doConfigureRequest().
         */
        int[] previewSize;
        int[] pictureSize;
        /**
         * Defaults to true, although bit 8 of the policy set can still force it off when the
         * request is configured.
         */
        boolean recordingHint = true;

        @Override
        public void setPreviewSize(int[] size) {
            this.previewSize = size;
        }

        @Override
        public int[] getPictureSize() {
            return this.pictureSize;
        }

        @Override
        public void setPictureSize(int[] size) {
            this.pictureSize = size;
        }

        @Override
        public void setRecordingHint(boolean hint) {
            this.recordingHint = hint;
        }

        @Override
        public void commit() {
            if (null != Camera1.this.requestBuilder) {
                Camera1.this.doStopSession();
                // The session is stopped before reconfiguring and started again afterwards.
                Camera1.this.doConfigureRequest();
                Camera1.this.doStartSession();
            }
        }
    }
}
