/*
 * Drives one camera device through a chain of asynchronous callbacks. start sets a flag and
 * doStart opens the device through a DeviceLoader. onDeviceOpened then builds the capture request,
 * reports onOpen, configures the request and calls doStartSession, which needs both the open
 * device and a created preview surface. The SessionLoader stores the session and sends a repeating
 * request. Both loaders carry a cancelled flag, so results arriving after doStop or a camera
 * switch are closed or ignored, and the close and cancel callbacks call doStart again. Brightness,
 * frame-rate and JPEG changes are written into requestBuilder and pushed to the session through
 * doUpdateSession.
 */
package com.taobao.device.camera.internal.v1;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraCharacteristicSet;
import com.taobao.device.camera.CameraClient;
import com.taobao.device.camera.CameraUtil;
import com.taobao.device.camera.CaptureParameterSet;
import com.taobao.device.camera.StreamConfiguration;
import com.taobao.device.camera.internal.CameraImpl;
import com.taobao.device.camera.media.ImageCaptureObserver;
import com.taobao.device.camera.media.ImageDescription;
import com.taobao.device.logging.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as its own SurfaceHolder.Callback, so surface creation and destruction start and stop
 * the capture session without closing or reopening the device.
 */
public class Camera1 extends CameraImpl implements SurfaceHolder.Callback {

    private static final String TAG = Camera1.class.getSimpleName();
    /**
     * Receives onOpen, onConfigure, onPreviewStart, onStop and onError, each with this instance as
     * the camera argument.
     */
    private final CameraClient.Callback callback;
    /**
     * doStart returns early while this is false, so the doStart calls made by the close and cancel
     * callbacks reopen a camera only if start is still in effect.
     */
    private boolean started; //是否已启动

    /**
     * Non-null while an open is pending; cancel only flags it, and the field is cleared in
     * onDeviceOpened, onOpenError or onDeviceCancelled.
     */
    private DeviceLoader deviceLoader; //打开相机设备
    /**
     * Set in onDeviceOpened and cleared only in onDeviceClosed, so it stays non-null between
     * doStop and the device's close callback.
     */
    private CameraDevice1 device;
    private SessionLoader sessionLoader; //配置摄像头输出目标
    private CameraCaptureSession1 session; //摄像头输出目标
    /**
     * Set by onSessionActive; reset to false whenever a repeating request is sent or the session
     * is stopped, until the session reports onActive again.
     */
    private boolean sessionActive;//是否就绪

    /**
     * -1 means no camera is chosen; hasPossibleCamera rejects it, so doStart opens nothing until
     * setFacing finds a match.
     */
    private int id = -1; //摄像头id
    private final CameraManager1 mManager = new CameraManager1();//摄像头管理器
    /**
     * Set when the device opens and cleared when it closes; autoFocus checks it to decide whether
     * a camera is available.
     */
    private CameraCharacteristics1 chara; //摄像头的特征

    private SurfaceHolder mHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; doStartSession creates no session while it
     * is false.
     */
    private boolean hasPreviewSurface;

    /**
     * After setPreviewCaptureObserver this holds exactly one receiver; it is handed to
     * createCaptureSession or, on an open device, to setPreviewReceivers.
     */
    private List<PreviewReceiver> previewCaptureObservers = new ArrayList<>();
    private ImageCaptureObserver pictureCaptureObserver;
    private CaptureRequest1.Builder requestBuilder;
    /**
     * Used by CameraUtil, together with sensor orientation and facing, for the display
     * orientation, the preview matrix and focus-area mapping.
     */
    private int displayRotation;//显示的rotation
    private boolean previewStarted;
    /**
     * Both rates are in frames per second and are multiplied by 1000 before being matched against
     * supported ranges, so the default 20 is compared with 20000.
     */
    private int mMaxPreviewFps = 20;
    private int mFixedPreviewFps = 20;
    /**
     * Written by getOptimalFpsRange: the chosen range, or null when no candidate qualified.
     */
    private Pair<Integer, Integer> mSelectedFpsRange;
    private Handler mCallbackHandler;
    /**
     * Bit value 8 of this set turns the recording hint off in doConfigureRequest.
     */
    private final int mPolicySet;
    /**
     * Replaced with a new object on every doConfigureRequest, so callers holding the old reference
     * do not see later changes.
     */
    private ImageDescription configuredPreviewImageDesc = new ImageDescription();
    private ImageDescription configuredPictureImageDesc = new ImageDescription();

    private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();
    private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();
    /**
     * Updated in doConfigureRequest by CameraUtil from preview size, sensor orientation, facing
     * and display rotation.
     */
    private final Matrix previewDisplayMatrix = new Matrix();


    /**
     * callbackHandler is passed to openCamera and to createCaptureSession along with the loader
     * callbacks.
     */
    public Camera1(CameraClient.Callback callback, Handler callbackHandler,int policySet) {
        this.callback = callback;
        mCallbackHandler = callbackHandler;
        mPolicySet = policySet;
    }


    @Override
    public int getPreviewFps() {
        // Returns -1 when no capture session exists yet or after it was stopped.
        return session != null ? session.getPreviewFps() : -1;
    }

    @Override
    public Pair<Integer, Integer> getSelectedFpsRange() {
        return mSelectedFpsRange;
    }

    @Override
    public boolean isCamera1() {
        return true;
    }

    @Override
    public void start() {
        // The flag must be set first, because doStart does nothing while started is false; calling
        // start while an open is pending or a device is open has no further effect.
        started = true;
        doStart();
    }

    @Override
    public void stop() {
        // Clearing the flag first means the doStart call made later by onDeviceClosed or
        // onDeviceCancelled does not reopen the camera.
        started = false;
        doStop();
    }

    @Override
    public void addOutputTarget(SurfaceHolder target) {
        // The old holder is detached and the surface marked absent; for the new holder,
        // hasPreviewSurface only becomes true when its surfaceCreated callback arrives.
        if (mHolder != null) {
            mHolder.removeCallback(this);
            hasPreviewSurface = false;
        }
        mHolder = target;
        if (mHolder != null) {
            mHolder.addCallback(this);
        }
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return captureParameterSet;
    }

    @Override
    public void setBrightness(int brightness) {
        // Brightness is a percentage and must lie in 0..100; other values are logged and dropped.
        if (brightness > 100 || brightness < 0) {
            Log.d(TAG, "setBrightness parameter error, brightness: " + brightness);
            return;
        }
        if (!hasPossibleCamera()) {
            Log.fw(TAG, "invalid camera id: %d", id);
            return;
        }
        // Compares with the value getBrightness derives from the characteristics' current exposure
        // compensation, so an unchanged level sends no request.
        if (brightness == getBrightness()) {
            return;
        }

        CameraCharacteristics1 charcteristics = null;
        try {
            charcteristics = mManager.getCameraCharacteristics(id);
        } catch (Exception e) {
            Log.e(TAG, "camera service may have died", e);
            return;
        }

        // Brightness is not adjusted when the characteristics' autoExposureLockSuppored flag is
        // false.
        if (!charcteristics.autoExposureLockSuppored) {
            return;
        }

        int maxExposure = charcteristics.maxExposureCompensation;
        int minExposure = charcteristics.minExposureCompensation;

        // An empty or inverted compensation range leaves nothing to scale into, so the call is
        // abandoned.
        if (maxExposure <= minExposure){
            Log.d(TAG, "setBrightness faild, maxExposure: " + maxExposure
                    + ", minExposure: " + minExposure);
            return;
        }

        // Integer mapping of 0..100 onto the compensation range: with min -12 and max 12,
        // brightness 50 gives 50*24/100 = 12 and value 0, while 33 gives 792/100 = 7 and value -5.
        int scaled = brightness * (maxExposure - minExposure) / 100;
        int value = minExposure + scaled;

        if (isSessionActive()) {
            doUpdateSession();
        }
        // requestBuilder exists only once a device has opened; with a valid id but no open device
        // it is still null and nothing is applied.
        if (requestBuilder == null) {
            return;
        }
        requestBuilder.setExposureCompensation(value);
        // The new compensation is only sent while the session is active; otherwise it waits in
        // requestBuilder until the next doConfigureSession or doUpdateSession builds the request.
        if (isSessionActive()) {
            doUpdateSession();
        }
    }

    @Override
    public int getBrightness() {
        // Returns -1 for an invalid id or a characteristics failure; otherwise it returns the
        // inverse of setBrightness's mapping, clamped to 0..100.
        if (!hasPossibleCamera()) {
            Log.fw(TAG, "invalid camera id: %d", id);
            return -1;
        }

        CameraCharacteristics1 charcteristics = null;
        try {
            charcteristics = mManager.getCameraCharacteristics(id);
        } catch (Exception e) {
            Log.e(TAG, "camera service may have died", e);
            return -1;
        }

        int maxExposure = charcteristics.maxExposureCompensation;
        int minExposure = charcteristics.minExposureCompensation;
        int curExposure = charcteristics.exposureCompensation;
        int curBright = -1;

        if (maxExposure > minExposure){
            // For example, min -12, max 12 and current 0 give 100*12/24 = 50.
            curBright = 100 * (curExposure - minExposure) / (maxExposure - minExposure);
        }

        // A degenerate range leaves curBright at -1, which this clamp turns into 0, so -1 comes
        // only from the early returns.
        if (curBright < 0) {
            curBright = 0;
        } else if (curBright > 100) {
            curBright = 100;
        }

        return curBright;
    }

    @Override
    public void setFacing(int lensFacing) {
        // Scans every device and keeps the last index whose facing matches; devices whose
        // characteristics fail are skipped, and with no match the current id is kept, so setCamera
        // does nothing.
        int id = this.id;
        int cameraCount = mManager.getDeviceCount();
        for (int i = 0; i < cameraCount; i++) {
            CameraCharacteristics1 t;
            try {
                t = mManager.getCameraCharacteristics(i);
            } catch (Exception e) {
                Log.e(TAG, "camera service may have died", e);
                continue;
            }

            if (t.lensFacing == lensFacing) {
                id = i;
            }
        }

        setCamera(id);
    }

    @Override
    public int getFacing() {
        if (!hasPossibleCamera()) {
            Log.fw(TAG, "invalid camera id: %d", id);
            // 0 is returned on failure, which cannot be told apart from a real lensFacing of 0.
            return 0;
        }

        CameraCharacteristics1 t;
        try {
            t = mManager.getCameraCharacteristics(id);
        } catch (Exception e) {
            Log.e(TAG, "camera service may have died", e);
            return 0;
        }

        return t.lensFacing;
    }

    @Override
    public void autoFocus(float viewX, float viewY, float previewSize, AutoFocusCallback callback) {
        // Without characteristics no camera is open, so failure is reported at once; otherwise a
        // focus area is computed and requested with weight 1000.
        if (chara == null) {
            callback.onAutoFocus(false, this);
            return;
        }
        Rect focusArea = this.calculateFocusArea(viewX, viewY, previewSize);
        this.autoFocus(focusArea, 1000, callback);
    }

    @Override
    public boolean hasFrontFacingCamera() {
        // Checks every device and stops at the first one whose lensFacing is 0; devices whose
        // characteristics fail are skipped.
        int cameraCount = mManager.getDeviceCount();
        for (int i = 0; i < cameraCount; i++) {
            CameraCharacteristics1 t;
            try {
                t = mManager.getCameraCharacteristics(i);
            } catch (Exception e) {
                Log.e(TAG, "camera service may have died", e);
                continue;
            }

            // 0: 前置摄像头
            if (t.lensFacing == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isAutoFocusActive() {
        // A session only exists after onDeviceOpened has created requestBuilder; focus modes 1, 3
        // and 4 are counted as active.
        if (session == null) {
            return false;
        }

        int focusMode = requestBuilder.getFocusMode();
        return focusMode == 1
                || focusMode == 3
                || focusMode == 4;
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return this.chara;
    }

    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return streamConfiguration;
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return configuredPreviewImageDesc;
    }

    @Override
    public void setRecordingHint(boolean recordingHint) {
        streamConfiguration.recordingHint = recordingHint;
    }

    @Override
    public void setPreviewCaptureObserver(PreviewReceiver observer) {
        // Null is ignored and re-setting the sole current observer is a no-op; otherwise the list
        // is replaced by this one observer.
        if (observer == null) {
            return;
        }
        if (previewCaptureObservers.size() == 1 && previewCaptureObservers.contains(observer)) {
            return;
        }
        boolean empty = previewCaptureObservers.isEmpty();
        previewCaptureObservers.clear();
        previewCaptureObservers.add(observer);
        // With no device, or when there was no receiver before, the session is rebuilt so
        // createCaptureSession gets the new list; otherwise the open device swaps receivers in
        // place.
        if (device == null || empty) {
            doStopSession();
            doStartSession();
        } else {
            device.setPreviewReceivers(previewCaptureObservers);
        }
    }



    //-------------------surface holder 的回调--------------------------
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // doStart covers a start that happened before any surface existed; doStartSession acts
        // only if the device is already open, and otherwise onDeviceOpened starts the session.
        hasPreviewSurface = true;
        doStart();
        doStartSession();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the session is torn down; the device stays open and the session is recreated on the
        // next surfaceCreated.
        hasPreviewSurface = false;
        doStopSession();
    }

    //-------------------session load 的回调--------------------------
    private class SessionLoader implements CameraCaptureSession1.StateCallback {

        /**
         * Set by doStopSession so that results for a replaced session are closed or ignored.
         */
        private boolean cancelled;

        @Override
        public void onConfigured(CameraCaptureSession1 session) {
            if (cancelled) {
                // A session configured after cancellation is closed at once rather than stored.
                session.close();
                return;
            }

            onSessionConfigured(session);
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession1 session, Exception e) {
            if (cancelled) {
                return;
            }
            // Clearing the loader lets a later doStartSession try again.
            sessionLoader = null;
            callback.onError(Camera1.this, 0, e);
        }

        @Override
        public void onActive(CameraCaptureSession1 session) {
            if (cancelled) {
                return;
            }

            onSessionActive();
        }

        @Override
        public void onClosed(CameraCaptureSession1 session) {

        }
    }

    /**
     * previewStarted makes onPreviewStart fire once per session; a repeating request re-sent by
     * doUpdateSession re-activates without a second callback until doStopSession resets the flag.
     */
    private void onSessionActive() {
        sessionActive = true;
        if (!previewStarted) {
            previewStarted = true;
            callback.onPreviewStart(this);
        }
    }


    //-------------------device load 的回调--------------------------
    private class DeviceLoader implements CameraDevice1.StateCallback {

        private boolean cancelled;
        private final int id;

        public DeviceLoader(int id) {
            this.id = id;
        }

        /**
         * Opens the device for the id captured at construction, even if Camera1's id has changed
         * since.
         */
        public void start() {
            // 打开某个摄像头
            mManager.openCamera(id, this, mCallbackHandler);
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onOpened(CameraDevice1 device) {
            // A device that opens after cancellation is closed immediately and never stored.
            if (cancelled) {
                device.close();
                return;
            }

            onDeviceOpened(this, device);

        }

        @Override
        public void onError(CameraDevice1 camera, int error, Exception ex) {
            // An error on a cancelled open counts as the end of that open, so doStart can retry
            // with the current id.
            if (cancelled) {
                onDeviceCancelled(this);
                return;
            }

            onOpenError(this, camera, error, ex);
        }

        @Override
        public void onClosed(CameraDevice1 device) {
            // If this loader is still pending, the close ends a cancelled open; after
            // onDeviceOpened has cleared deviceLoader, it is the close of an opened device.
            if (this == deviceLoader) {
                onDeviceCancelled(this);
            } else {
                onDeviceClosed(device);
            }
        }
    }

    private void onOpenError(DeviceLoader loader, CameraDevice1 device, int error, Exception ex) {
        // Errors from a loader that is no longer pending are ignored.
        if (deviceLoader != loader) {
            Log.e(TAG, "unexpected device loader, device error ignored");
            return;
        }

        deviceLoader = null;
        callback.onError(this, error, ex);
    }

    private void onDeviceOpened(DeviceLoader loader, CameraDevice1 device) {
        try {
            // Characteristics are read before the device is stored; if they fail, the error is
            // reported, the device closed and this.device never set.
            chara = mManager.getCameraCharacteristics(device.id);
        } catch (Exception e) {
            onOpenError(loader, device, 0, e);
            device.close();
            return;
        }

        // This must precede getOptimalFpsRange on the next lines, which reads
        // device.getCameraInfo().
        this.device = device;
        deviceLoader = null;

        //打开camera 的下一步，请求参数
        requestBuilder = device.createCaptureRequest();
        // The frame rate and range go into the new builder before doConfigureRequest and the first
        // repeating request build from it.
        requestBuilder.setPreviewFrameRate(mMaxPreviewFps);
        requestBuilder.setPreviewFrameRateRange(getOptimalFpsRange());

        // onOpen is reported before doConfigureRequest, which itself calls onConfigure.
        callback.onOpen(this);//相机已打开
        doConfigureRequest(); //reset sensor orientation

        // 配置摄像头参数
        doStartSession();


    }

    private void onDeviceClosed(CameraDevice1 device) {
        // A close for a device other than the current one is ignored.
        if (this.device != device) {
            return;
        }

        this.device = null;
        chara = null;
        callback.onStop(this);

        // 没有new CameraDevice，然后尝试下次启动相机
        doStart();
    }

    private void onDeviceCancelled(DeviceLoader loader) {
        // Only the pending loader's cancellation clears deviceLoader and lets doStart open the
        // current id.
        if (loader != deviceLoader) {
            return;
        }

        deviceLoader = null;
        doStart();
    }

    //-------------------camera device create 的回调--------------------------
    private void onSessionConfigured(CameraCaptureSession1 session) {
        // The repeating request is sent right after the session is stored; sessionActive stays
        // false until onActive.
        this.session = session;
        doConfigureSession();
    }

    private boolean doConfigureRequest() {
        // The policy bit forces the recording hint off even when the stream configuration asks for
        // it.
        boolean highSpeed = (8 & mPolicySet) != 0;

        //处理recording hint
        boolean recordingHint = streamConfiguration.recordingHint && !highSpeed;
        // Only recording-hint and preview-size changes make this true; focus, picture size and
        // orientation are written without affecting it.
        boolean result = false;
        if (requestBuilder.getRecordingHint() != recordingHint) {
            requestBuilder.setRecordingHint(recordingHint);
            result = true;
        }

        //处理focus
        int mode = recordingHint
                ? CameraUtil.findFirst(chara.supportedFocusModeList,
                3,
                4,
                chara.defaultFocusMode)
                : CameraUtil.findFirst(chara.supportedFocusModeList,
                4,
                3,
                chara.defaultFocusMode);

        // The mode comes from CameraUtil.findFirst over the supported list, with 3 ahead of 4 when
        // recording and 4 ahead of 3 otherwise, and the default focus mode as the last argument.
        requestBuilder.setFocusMode(mode);

        //处理preview size
        int size[] = streamConfiguration.previewSize != null
                ? streamConfiguration.previewSize
                : requestBuilder.getPreviewSize();

        // With no configured preview size, the builder's own size is used, so this comparison
        // finds no change.
        if (CameraUtil.isSizeChanged(requestBuilder.getPreviewSize(), size)) {
            requestBuilder.setPreviewSize(size);
            result = true;
        }

        //处理picture size
        int[] pictureSize = streamConfiguration.pictureSize;
        // Without a configured picture size, the builder's picture size is left as it is and the
        // picture description below stays default.
        if (pictureSize != null) {
            requestBuilder.setPictureSize(pictureSize);
        }

        //处理preview orientation(setDisplayOrientation)
        int previewDisplayOrientation = CameraUtil.getDisplayOrientation(chara.sensorOrientation, chara.lensFacing,
                displayRotation);
        requestBuilder.setDisplayOrientation(previewDisplayOrientation);


        int previewWidth = size[0];
        int previewHeight = size[1];

        //设置---预览图displayMatrix
        CameraUtil.postConcatPreviewDisplayMatrix(previewDisplayMatrix, previewWidth, previewHeight,
                chara.sensorOrientation, chara.lensFacing, displayRotation);

        // The orientation of preview buffers is derived from facing and the display orientation
        // just set.
        int bufferRotation = CameraUtil.getPreviewBufferOrientation(
                chara.lensFacing, previewDisplayOrientation);

        //声明camera参数
        ImageDescription desc = new ImageDescription();
        desc.width = previewWidth;
        desc.height = previewHeight;
        desc.orientation = bufferRotation;
        desc.previewSurfaceRotation = 0;

        configuredPreviewImageDesc = desc;

        desc = new ImageDescription();
        if (pictureSize != null) {
            desc.orientation = bufferRotation;
            desc.width = pictureSize[0];
            desc.height = pictureSize[1];
        } else {
            Log.i(TAG, "picture output disabled");
        }

        configuredPictureImageDesc = desc;

        //底层通知上层parameters已经configure
        callback.onConfigure(this);

        return result;
    }


    private class CaptureParameterSetImpl implements CaptureParameterSet {

        // key: 0 jpeg质量, 1 最大预览帧率, 2 固定预览帧率
        @Override
        public boolean setInteger(int key, int value) {
            // Key 0 needs an open device and returns false otherwise; keys 1 and 2 store the value
            // and return true even without a builder.
            switch (key) {
                case 0:
                    if (requestBuilder != null) {
                        requestBuilder.setJpegQuality(value);
                        doUpdateSession();
                        return true;
                    }
                    return false;
                case 1:
                    mMaxPreviewFps = value;
                    if (requestBuilder != null) {
                        requestBuilder.setPreviewFrameRate(mMaxPreviewFps);
                        // A new maximum rate also re-runs getOptimalFpsRange, which updates
                        // mSelectedFpsRange.
                        requestBuilder.setPreviewFrameRateRange(getOptimalFpsRange());
                        doUpdateSession();
                        return true;
                    }
                    return true;
                case 2:
                    // mFixedPreviewFps is read only through this case; onDeviceOpened applies the
                    // maximum rate, not this one.
                    mFixedPreviewFps = value;
                    if (requestBuilder != null) {
                        // getFixedFpsRange may return null when no equal-bounds range fits;
                        // mSelectedFpsRange is left unchanged.
                        requestBuilder.setPreviewFrameRateRange(getFixedFpsRange());
                        doUpdateSession();
                        return  true;
                    }
                    return true;
                default:
                    return false;
            }
        }
    }


    private class StreamConfigurationImpl implements StreamConfiguration {

        /**
         * The recording hint defaults to on; doConfigureRequest still turns it off under the
         * policy bit.
         */
        boolean recordingHint = true;
        /**
         * Null means keep the builder's current preview size.
         */
        int[] previewSize;
        int[] pictureSize;


        @Override
        public void setPreviewSize(int[] previewSize) {
            this.previewSize = previewSize;
        }


        @Override
        public int[] getPictureSize() {
            return pictureSize;
        }

        @Override
        public void setPictureSize(int[] pictureSize) {
            this.pictureSize = pictureSize;
        }
    }




    //-------------------other--------------------------

    private boolean hasPossibleCamera() {
        // The device count is queried on every call, so the check follows the count reported by
        // the manager.
        return id >= 0 && id < mManager.getDeviceCount();
    }

    private void setCamera(int id) {
        // For a new id, doStart usually returns early because device or deviceLoader is still set;
        // the later close or cancel callback calls doStart again and opens the new id.
        if (this.id == id) {
            return;
        }

        doStop();
        this.id = id;
        doStart();
    }

    private void doStart() {
        // Only one open may be in flight or held at a time.
        if (deviceLoader != null || device != null) {
            return;
        }

        if (!started) {
            return;
        }

        if (!hasPossibleCamera()) {
            Log.fe(TAG, "invalid camera id: %d", id);
            return;
        }

        deviceLoader = new DeviceLoader(id);
        deviceLoader.start();
        Log.i(TAG, "Camera start");
    }

    // 打开camera 的下一步，配置摄像头采集
    private void doStartSession() {
        // A session needs an open device, no pending session load and a created preview surface;
        // whichever of these arrives last triggers it.
        if (device != null && sessionLoader == null && hasPreviewSurface) {
            sessionLoader = new SessionLoader();
            device.createCaptureSession(mHolder, previewCaptureObservers, pictureCaptureObserver,
                    sessionLoader, mCallbackHandler);
        }
    }

    // 配置摄像头采集
    private void doConfigureSession() {
        if (session == null) {
            return;
        }

        // sessionActive is cleared before sending so that isSessionActive stays false until the
        // session reports onActive.
        sessionActive = false;
        session.setRepeatingRequest(requestBuilder.build());
    }

    // 更新摄像头采集请求
    private void doUpdateSession() {
        if (session == null) {
            return;
        }

        sessionActive = false;
        session.setRepeatingRequest(requestBuilder.build());
    }

    private void doStopSession() {
        // The session is closed and any pending load cancelled, so a late onConfigured closes the
        // session it receives.
        sessionActive = false;
        previewStarted = false;
        if (session != null) {
            session.close();
            session = null;
        }

        if (sessionLoader != null) {
            sessionLoader.cancel();
            sessionLoader = null;
        }
    }

    private void doStop() {
        // device and deviceLoader are not cleared here; the close and cancel callbacks clear them
        // and then call doStart.
        doStopSession();
        if (deviceLoader != null) {
            deviceLoader.cancel();
        }
        if (device != null) {
            device.close();
        }

        Log.i(TAG, "Camera stop");
    }

    private void autoFocus(Rect rect, int weight, final CameraClient.AutoFocusCallback callback) {
        // Without a session, failure is reported at once.
        if (session == null) {
            callback.onAutoFocus(false, this);
            return;
        }
        Camera.Area area = new Camera.Area(rect, weight);
        // The client callback receives this Camera1, not the object passed by the session.
        session.autoFocus(area, (success, camera) -> callback.onAutoFocus(success, this));
    }

    //计算聚焦区域
    private Rect calculateFocusArea(float viewX, float viewY, float previewSize) {
        // viewX and viewY are treated as fractions of the view, since the matrix pivots at 0.5;
        // the area side is previewSize*300 in the -1000..1000 focus coordinate system.
        int areaSize = Float.valueOf(previewSize * 300.0F).intValue();
        //调整坐标系
        float[] coord = new float[]{viewX, viewY};

        int mDisplayOrientation = CameraUtil.getDisplayOrientation(chara.sensorOrientation, chara.lensFacing,
                displayRotation);
        Matrix matrix = new Matrix();
        // For lensFacing 0 the x axis is mirrored, then the point is rotated back by the display
        // orientation.
        matrix.setScale(chara.lensFacing == 0 ? -1 : 1, 1, 0.5f, 0.5f);
        matrix.postRotate(-mDisplayOrientation, 0.5f, 0.5f);
        matrix.mapPoints(coord);
        // Example: viewX 0.75, viewY 0.5, lensFacing 0, orientation 0 mirrors to 0.25, giving
        // center (-500, 0); with previewSize 1 the rect is (-650, -150, -350, 150).
        int centerX = (int) (coord[0] * 2000 - 1000);
        int centerY = (int) (coord[1] * 2000 - 1000);
        int preLeft = centerX - areaSize / 2;
        int preTop = centerY - areaSize / 2;
        int preRight = centerX + areaSize / 2;
        int preBottom = centerY + areaSize / 2;
        // Each edge is clamped into the -1000..1000 range used by Camera.Area, so areas near an
        // edge shrink rather than shift.
        RectF rectF = new RectF(clamp(preLeft, -1000, 1000), clamp(preTop, -1000, 1000), clamp(preRight, -1000, 1000), clamp(preBottom, -1000, 1000));
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private boolean isSessionActive() {
        // True only after onActive and before the next request is sent or the session is stopped.
        return session != null && sessionActive;
    }

    private int[] getFixedFpsRange() {
        // Among ranges with equal bounds, the largest that does not exceed fps*1000 wins; fps 20
        // with [15000,15000], [24000,24000] and [10000,30000] gives [15000,15000].
        int fps = mFixedPreviewFps;
        int fpsChange = fps * 1000;
        int[] targetFpsRange = null;
        try {
            int[][] frameRateThinkRangeList = device.getCameraInfo().supportedPreviewFrameRateRangeList;
            if (frameRateThinkRangeList == null || frameRateThinkRangeList.length == 0) {
                return null;
            }
            for (int[] eachFpsRange : frameRateThinkRangeList) {
                if (eachFpsRange[0] != eachFpsRange[1]) {
                    continue;
                }
                if (eachFpsRange[0] <= fpsChange) {
                    if (targetFpsRange == null || (eachFpsRange[0] > targetFpsRange[0])) {
                        targetFpsRange = eachFpsRange;
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        }
        return targetFpsRange;
    }
    private int[] getOptimalFpsRange() {
        // An exact [f,f] range is returned at once; otherwise the range whose maximum is nearest f
        // is kept, with ties going to the higher maximum. With target 20000, [15000,15000],
        // [10000,30000] and [24000,24000] give [24000,24000].
        int fpsRange = mMaxPreviewFps * 1000;
        int[] optimalFps = null;
        try {
            int[][] range = device.getCameraInfo().supportedPreviewFrameRateRangeList;
            if (range == null || range.length == 0) {
                Log.e(TAG,"Failed to get FPS ranges.");
                // On an empty list or an exception, null or the best candidate so far is returned
                // and mSelectedFpsRange keeps its previous value.
                return optimalFps;
            }
            for (int[] frameRange : range) {
                if (frameRange[0] == fpsRange && frameRange[1] == fpsRange) {
                    optimalFps = frameRange;
                    mSelectedFpsRange = Pair.create(optimalFps[0], optimalFps[1]);
                    Log.i(TAG," get FPS ranges " + optimalFps[0] + "-" + optimalFps[1]);
                    return optimalFps;
                }
                optimalFps = getOptimizeMatchFps(0, fpsRange, optimalFps, frameRange);
            }
            if (optimalFps != null) {
                mSelectedFpsRange = Pair.create(optimalFps[0], optimalFps[1]);
            } else {
                mSelectedFpsRange = null;
            }
            return  optimalFps;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return optimalFps;
        }
    }

    /**
     * Ranges whose minimum is below defMin are never chosen; called with 0, this only rejects
     * negative minimums.
     */
    private int[] getOptimizeMatchFps(int defMin, int change, int[] optimalFps, int[] target) {
        int minimum = target[0];
        int maximum = target[1];
        if (minimum < defMin) {
            return optimalFps;
        }
        if (
                optimalFps == null ||
                        (Math.abs(maximum - change)< Math.abs(optimalFps[1] - change)) ||
                        (Math.abs(maximum - change) == Math.abs(optimalFps[1] - change) && maximum > optimalFps[1]
                        )) {
            optimalFps = target;
        }
        return optimalFps;
    }

    /**
     * Bounds are inclusive; a value above max returns max and one below min returns min.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }


    @Override
    public String toString() {
        // Returns a fixed name, the same for every instance.
        return "Camera1" ;
    }

}
