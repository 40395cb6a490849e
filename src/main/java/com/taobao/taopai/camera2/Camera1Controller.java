/*
 * Drives a camera through a CameraManager2 registry. startPreview marks the controller started and
 * issues an OpenRequest; its onOpened callback installs the CameraDevice2 as the session, builds
 * and configures a settings builder, and opens a preview on the SurfaceHolder once the surface
 * exists. The HandleCallback of that preview hands back the PreviewSession handle, through which
 * settings, zoom, flash and focus requests are then pushed. Teardown is layered: releaseResources
 * drops only the preview, while stopCamera also cancels a pending open and asks the device to
 * release. The device's close callback then clears the session and reopens if the controller is
 * still started. Stale callbacks are filtered by comparing against pendingOpen and session, and by
 * the closed flag on HandleCallback.
 */
package com.taobao.taopai.camera2;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.math.MathUtils;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.camera.CameraOrientation;
import com.taobao.taopai.camera.UnsupportedCameraBackend;
import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.util2.ArrayUtils;
import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;
import com.taobao.tixel.android.camera.CameraControl;
import com.taobao.tixel.android.view.DisplayUtils;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.camera.CameraParameters;
import com.taobao.tixel.api.camera.PreviewCallback;
import com.taobao.tixel.api.recorder.EventListener2;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;
import java.util.List;

public class Camera1Controller extends UnsupportedCameraBackend implements SurfaceHolder.Callback {
    private static final String TAG = "a";
    /**
     * Receives onOpen, onConfigure, onPreviewStart, onStop and onError as the device and preview
     * progress.
     */
    private final CameraController.Callback listener;

    /**
     * Supplies the camera count and per-camera CameraCapabilities; getDeviceInfo can throw, and
     * each caller here catches that.
     */
    private final CameraManager2 cameraRegistry = new CameraManager2();
    /**
     * PreviewCallback list handed to openSession and applyRegions; the set, add and remove methods
     * below edit it, then either push it to the live session or rebuild the preview.
     */
    private List<PreviewCallback> focusAreas = new ArrayList<>();
    private EventListener2 source;

    /**
     * Passed to openCamera and openSession for delivering their callbacks.
     */
    private Handler handler;

    /**
     * preview fps
     */
    private int previewFps = 20;

    /**
     * capture frame fps.
     */
    private int captureFps = 20;

    private Orientation previewConfig = new Orientation();
    private Orientation pictureConfig = new Orientation();

    private final int flags;

    private final SettingsHandler settings = new SettingsHandler();

    /**
     * Stays -1 until setZoomLevel finds a camera; startOpening refuses any id outside [0, camera
     * count).
     */
    private int cameraId = -1;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;

    /**
     * Set by startPreview and cleared by stopPreview; startOpening does nothing while it is false,
     * which also stops the reopen after a device closes.
     */
    private boolean started;

    // the current opened session
    private CameraDevice2 session;
    // the trying to open session
    private OpenRequest pendingOpen;
    // the handle of camera
    private PreviewSession cameraHandle;
    /**
     * Listener of the preview being opened or running; while non-null it blocks a second
     * openSession, and releaseResources marks it closed before dropping it.
     */
    private HandleCallback handleCallback;

    /**
     * Set on zoom changes and on each configured preview; cleared whenever settings are pushed to
     * the handle.
     */
    private boolean parametersDirty;
    private boolean previewStarted;

    /**
     * Null until the first device opens; CameraConfig.reset and SettingsHandler check it before
     * use.
     */
    private CameraSettings.Builder params;
    private final CameraConfig config = new CameraConfig();
    private CameraCapabilities cameraInfo;
    /**
     * Degrees from setDisplayRotation, read only when rotations are computed, so a change applies
     * at the next applyConfiguration or focus request.
     */
    private int displayOrientation;
    private final Matrix transformMatrix = new Matrix();

    /**
     * Last range chosen by findPreviewFpsRange, or null when none was found.
     */
    private Pair<Integer, Integer> fpsRange;

    public Camera1Controller(CameraController.Callback listener, Handler handler, int flags) {
        this.listener = listener;
        this.handler = handler;
        this.flags = flags;
    }

    @Override
    public void startPreview() {
        // Only records intent: the device opens asynchronously, and the preview follows once the
        // surface is ready.
        started = true;
        startOpening();
    }

    @Override
    public void stopPreview() {
        // Clearing started first keeps the later close callback from reopening the device.
        started = false;
        stopCamera();
    }

    @Override
    public void release() {
        if (null == cameraHandle) {
            TixelLog.error(TAG, "no active session");
            return;
        }
        // Resets the sensor orientation on the builder, then resumes the handle with the rebuilt
        // settings; without a handle only an error is logged.
        params.setSensorOrientation(0);
        cameraHandle.resume(params.build());
        TLog.logi(TAG, "Camera takePicture");
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceReady = false;
        }
        this.surfaceHolder = holder;
        if (surfaceHolder != null) {
            this.surfaceHolder.addCallback(this);
        }
    }

    @Override
    public CameraParameters getParameters() {
        return settings;
    }

    @Override
    public void setHdrEnabled(boolean enabled) {
        if (null == cameraHandle) {
            return;
        }

        int[] flashModes = session.getCameraInfo().flashModes;
        int flashMode = 0;
        // Enabling picks a flash mode through findSupportedValue over the device's flashModes with
        // candidates 2, 5, 3, 0; disabling applies 0.
        if (enabled) {
            flashMode = CameraOrientation.findSupportedValue(flashModes, 2, 5, 3, 0);
        }
        params.setFlashMode(flashMode);
        this.applyPendingParameters();
    }

    @Override
    public void setZoomLevel(int level) {
        // Starts from the current id, so when no camera has the requested facing, setCameraId sees
        // no change and does nothing.
        int match = this.cameraId;

        int numberOfCameras = this.cameraRegistry.getCameraCount();
        for (int i = 0; i < numberOfCameras; i++) {
            /* picks the last camera with the requested facing. */
            CameraCapabilities info;

            try {
                info = this.cameraRegistry.getDeviceInfo(i);
            } catch (Exception exception) {
                TixelLog.errorWithThrowable(TAG, "camera service may have died", exception);
                continue;
            }

            // Later matches overwrite earlier ones, so the highest matching index wins; cameras
            // whose info cannot be read are skipped.
            if (info.facing == level) {
                match = i;
            }
        }

        setCameraId(match);
    }

    @Override
    public int getCameraId() {
        int id = this.cameraId;

        if (!this.isCameraIdValid()) {
            TixelLog.warnFormat(TAG, "invalid camera id: %d", id);
            return 0;
        }

        CameraCapabilities info;

        try {
            info = this.cameraRegistry.getDeviceInfo(id);
        } catch (Exception exception) {
            TixelLog.errorWithThrowable(TAG, "camera service may have died", exception);
            return 0;
        }

        // Returns the facing of the current camera rather than its index, and 0 when the id is
        // invalid or the lookup fails.
        int cameraId = info.facing;

        return cameraId;
    }

    @Override
    public void setRecording(boolean zoomIn) {
        // Needs both a handle and a configured preview; earlier calls are dropped, not queued.
        if (!isPreviewStarted()) {
            return;
        }

        int level;
        level = zoomIn ? 1 : -1;

        level = params.getZoom() + level;
        // Steps one level and clamps to [0, getMaxZoom()]: zoom 3 with max 3 zooming in stays 3,
        // and zoom 0 zooming out stays 0.
        level = MathUtils.clamp(level, 0, getMaxZoom());

        params.setZoom(level);
        parametersDirty = true;
        // Always true here, because isPreviewStarted already required a handle and the flag was
        // just set.
        if (hasPendingParameters()) {
            applyPendingParameters();
        }
    }

    @Override
    public void autoFocusAt(float x, float y, float size, CameraController.CompletionHandler callback) {
        // With no camera info there is no opened device, so the request completes as failed at
        // once.
        if (null == cameraInfo) {
            callback.onComplete(false, Camera1Controller.this);

            return;
        }

        Rect rect = toFocusRect(x, y, size);
        this.startFocus(rect, 1000, callback);
    }

    @Override
    public boolean isOpen() {
        int numberOfCameras = this.cameraRegistry.getCameraCount();
        for (int i = 0; i < numberOfCameras; i++) {
            CameraCapabilities info;

            try {
                info = this.cameraRegistry.getDeviceInfo(i);
            } catch (Exception exception) {
                TixelLog.errorWithThrowable(TAG, "camera service may have died", exception);
                continue;
            }

            // True as soon as any camera reports facing 0, whether or not a device is open.
            if (info.facing == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPreviewing() {
        if (null == this.cameraHandle) {
            return false;
        }

        // True only for focus modes 1, 3 or 4 on the builder, and only while a preview handle
        // exists.
        int flags = this.params.getFocusMode();

        return (flags == 1
                || flags == 3
                || flags == 4);
    }

    @Override
    public void setDisplayRotation(int rotationCode) {
        this.displayOrientation = DisplayUtils.toDegrees(rotationCode);
    }

    @Override
    public CameraCharacteristicsKeys getPreviewSize() {
        return cameraInfo;
    }

    @Override
    public CameraControl getPictureSize() {
        return config;
    }

    @Override
    public Orientation getOutputFormat() {
        return this.previewConfig;
    }

    @Override
    public void setSmoothingEnabled(boolean enabled) {
        // Only stored; it changes the recording hint at the next applyConfiguration.
        this.config.autoConfig = enabled;
    }

    @Override
    public void setPreviewCallback(PreviewCallback cb) {
        if (cb == null) {
            return;
        }

        // Null and duplicate callbacks are ignored, so the list holds each callback once.
        if (this.focusAreas.contains(cb)) {
            return;
        }

        this.focusAreas.add(cb);

        // A size other than 1 after adding means callbacks were already present, so the live
        // session only needs new regions. For the first callback, or with no session, the preview
        // is torn down and rebuilt; startPreview2 does nothing until a session exists.
        if (null != this.session && this.focusAreas.size() != 1) {
            this.session.applyRegions(this.focusAreas);
            return;
        }

        this.releaseResources();

        this.startPreview2();
    }

    @Override
    public void addPreviewCallback(PreviewCallback cb) {
        // Removing pushes the shortened list, even an empty one, to a live session; a callback not
        // in the list changes nothing.
        if (this.focusAreas.remove(cb) && null != this.session) {
            this.session.applyRegions(this.focusAreas);
        }
    }

    @Override
    public void removePreviewCallback(PreviewCallback cb) {
        if (cb == null) {
            return;
        }

        // The whole list is replaced by this single callback.
        if ((this.focusAreas.size() == 1) && this.focusAreas.contains(cb)) {
            // focusArea has no change
            return;
        }

        boolean hadPrevious = !this.focusAreas.isEmpty();
        this.focusAreas.clear();
        this.focusAreas.add(cb);

        // An existing session with a previously non-empty list only needs new regions; going from
        // empty to one callback rebuilds the preview.
        if (null != this.session && hadPrevious) {
            this.session.applyRegions(this.focusAreas);
            return;
        }

        this.releaseResources();

        this.startPreview2();
    }

    @Override
    public void setTargetConfig(EventListener2 target) {
        // The target is passed to openSession, so a new one forces the preview to be reopened.
        if (this.source == target) {
            return;
        }

        this.source = target;
        this.releaseResources();
        this.startPreview2();
    }

    // ========================== Preview Surface ==========================================

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // startPreview2 waits on surfaceReady, so both the open and the preview steps are retried
        // here.
        this.surfaceReady = true;
        this.startOpening();

        this.startPreview2();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drops only the preview; the device stays open, so a new surface can restart the preview
        // without reopening.
        this.surfaceReady = false;
        this.releaseResources();
    }

    // =========================== Toolkit ===============================================

    private void markPreviewStarted() {
        // Marked dirty on every configured preview, but the listener hears onPreviewStart only
        // once until releaseResources resets previewStarted.
        this.parametersDirty = true;
        if (this.previewStarted) {
            return;
        }
        this.previewStarted = true;

        this.listener.onPreviewStart(this);
    }

    private void onOpenFailed(OpenRequest session, CameraDevice2 device, int code, Exception exception) {
        // Failures from a request that is no longer pendingOpen are ignored.
        if (pendingOpen != session) {
            TixelLog.error(TAG, "unexpected device loader, device error ignored");
            return;
        }

        pendingOpen = null;
        listener.onError(this, code, exception);
    }

    private void onSessionOpened(OpenRequest session, CameraDevice2 device) {
        try {
            // A failed info read is reported as an open failure with code 0, and the just-opened
            // device is released.
            cameraInfo = this.cameraRegistry.getDeviceInfo(device.cameraId);
        } catch (Exception exception) {
            this.onOpenFailed(session, device, 0, exception);
            device.requestRelease();
            return;
        }

        // session must be set before findPreviewFpsRange, which reads the fps ranges through it,
        // and params must exist before applyConfiguration reads it.
        this.session = device;
        this.pendingOpen = null;
        this.params = device.createSettingsBuilder();
        this.params.setPreviewFrameRate(previewFps);
        params.setFpsRange(findPreviewFpsRange());
        listener.onOpen(this);
        this.applyConfiguration();
        this.startPreview2();
    }

    private void onSessionClosed(CameraDevice2 device) {
        // Closes of devices other than the current session are ignored.
        if (this.session != device) {
            return;
        }

        this.session = null;
        this.cameraInfo = null;
        listener.onStop(this);
        // Reopens at once if still started; this is how setCameraId reaches the new id after
        // stopCamera, since startOpening returned early while session was set.
        this.startOpening();
    }

    private void clearOpenRequest(OpenRequest session) {
        if (session != this.pendingOpen) {
            /* stay quiet */
            return;
        }

        this.pendingOpen = null;
        // Clearing pendingOpen lets startOpening issue a new request for the current camera id.
        this.startOpening();
    }

    private void setCallback(PreviewSession value) {
        this.cameraHandle = value;
        this.applyParameters();
    }

    private boolean applyConfiguration() {
        boolean changed = false;

        // camera hints
        boolean videoModeFlags = (0 != (this.flags & 8));

        // The recording hint is on only when autoConfig is set and flag bit 8 is clear.
        boolean videoMode = this.config.autoConfig ? !videoModeFlags : false;
        if (this.params.isRecordingHint() != videoMode) {
            this.params.setRecordingHint(videoMode);
            changed = true;
        }

        // The focus-mode preference swaps with the hint, 3 before 4 when on and 4 before 3
        // otherwise; the device's default focusMode is passed last to findSupportedValue.
        int focusMode = videoMode ?
                CameraOrientation.findSupportedValue(this.cameraInfo.focusModes, 3, 4,
                        this.cameraInfo.focusMode) :
                CameraOrientation.findSupportedValue(this.cameraInfo.focusModes, 4, 3,
                        this.cameraInfo.focusMode);

        this.params.setFocusMode(focusMode);

        // preview size
        int[] previewSize = this.config.previewSize;
        if (previewSize == null) {
            /* referenced system default */
            previewSize = this.params.getPreviewSize();
        }

        // changed tracks only the recording hint and preview size; focus, picture size and
        // rotation are set without affecting it.
        if (CameraOrientation.isDifferent(this.params.getPreviewSize(), previewSize)) {
            this.params.setPreviewSize(previewSize);
            changed = true;
        }

        // set picture size
        int[] pictureSize = config.pictureSize;
        if (null != pictureSize) {
            params.setPictureSize(pictureSize);
        }

        // apply camera rotation
        int degrees = CameraOrientation.computeRotation(this.cameraInfo.orientation, this.cameraInfo.facing,
                this.displayOrientation);
        this.params.setDisplayOrientation(degrees);

        // set display matrix
        int panelWidth = previewSize[0];
        int panelHeight = previewSize[1];

        CameraOrientation.applyRotation(this.transformMatrix, panelWidth, panelHeight, this.cameraInfo.orientation, this.cameraInfo.facing, this.displayOrientation);

        int graphicsRotation = CameraOrientation.toGraphicsFormat(this.cameraInfo.facing, degrees);

        // New Orientation objects are swapped in, not mutated, so one returned earlier by
        // getOutputFormat keeps its old values.
        Orientation previewConfig = new Orientation();
        previewConfig.width = panelWidth;
        previewConfig.height = panelHeight;
        previewConfig.rotation = graphicsRotation;
        previewConfig.scale = 0;
        this.previewConfig = previewConfig;

        Orientation pictureConfig = new Orientation();

        // Without a configured picture size, the picture Orientation keeps its default fields.
        if (null != pictureSize) {
            pictureConfig.rotation = graphicsRotation;
            pictureConfig.width = pictureSize[0];
            pictureConfig.height = pictureSize[1];
        } else {
            TixelLog.info(TAG, "picture output disabled");
        }

        this.pictureConfig = pictureConfig;

        // onConfigure fires on every call, whether or not anything changed.
        this.listener.onConfigure(this);
        return changed;
    }

    private boolean isCameraIdValid() {
        int id = this.cameraId;

        if (id < 0 || id >= this.cameraRegistry.getCameraCount()) {
            return false;
        }
        return true;
    }

    private void setCameraId(int id) {
        if (this.cameraId == id) {
            return;
        }

        this.stopCamera();
        this.cameraId = id;
        this.startOpening();
    }

    private void startOpening() {
        // Keeps at most one open in flight and one device session at a time.
        if (null != this.pendingOpen) {
            return;
        }

        if (null != this.session) {
            return;
        }

        if (!this.started) {
            return;
        }

        if (!this.isCameraIdValid()) {
            TixelLog.errorFormat(TAG, "invalid camera id: %d", this.cameraId);
            return;
        }

        OpenRequest session = new OpenRequest(this.cameraId);
        this.pendingOpen = session;
        session.execute();
        TLog.logi(TAG, "Camera start");
    }

    private void startPreview2() {
        // Needs an open device and a ready surface; a non-null handleCallback means a preview is
        // already opening or running.
        if (null == this.session
                || null != this.handleCallback
                || !this.surfaceReady) {
            return;
        }
        this.handleCallback = new HandleCallback();
        this.session.openSession(this.surfaceHolder, this.focusAreas, this.source, handleCallback, handler);
    }

    /**
     * applyParameters and applyPendingParameters do the same work: clear the dirty flag, then push
     * the built settings through setRotation.
     */
    private void applyParameters() {
        if (null == this.cameraHandle) {
            return;
        }

        this.parametersDirty = false;

        this.cameraHandle.setRotation(params.build());
    }

    private void applyPendingParameters() {
        if (null == this.cameraHandle) {
            return;
        }

        this.parametersDirty = false;

        this.cameraHandle.setRotation(params.build());
    }

    private void releaseResources() {
        // Releases only preview state; the device session and any pending open are left to
        // stopCamera.
        this.parametersDirty = false;
        this.previewStarted = false;

        if (null != this.cameraHandle) {
            this.cameraHandle.release();
            this.cameraHandle = null;
        }

        if (null != this.handleCallback) {
            // Once marked closed, a late onPreviewStarted releases its handle instead of
            // installing it.
            this.handleCallback.markClosed();
            this.handleCallback = null;
        }
    }

    private void stopCamera() {
        this.releaseResources();

        // Cancel and release are asynchronous: pendingOpen and session stay set until their
        // callbacks clear them.
        if (null != this.pendingOpen) {
            this.pendingOpen.cancel();
        }

        if (null != this.session) {
            this.session.requestRelease();
        }

        TLog.logi(TAG, "Camera stop");
    }

    private int getMaxZoom() {
        if (null == this.cameraInfo) {
            return 0;
        }

        // Max zoom is the previewSizeCounts entry at the index of the current preview size in
        // previewSizes; with no camera info it is 0.
        int[] actualSize = this.params.getPreviewSize();

        int index = ArrayUtils.indexOf(this.cameraInfo.previewSizes, actualSize);

        int maxZoom = this.cameraInfo.previewSizeCounts[index];

        return maxZoom;
    }

    private void startFocus(Rect rect, int weight, final CameraController.CompletionHandler callback) {
        if (null == cameraHandle) {
            callback.onComplete(false, this);
            return;
        }

        Camera.Area area = new Camera.Area(rect, weight);
        this.cameraHandle.autoFocus(area, (success, camera) -> notifyFocus(callback, success, camera));
    }

    private void notifyFocus(CameraController.CompletionHandler callback, boolean success, android.hardware.Camera camera) {
        callback.onComplete(success, Camera1Controller.this);
    }

    private Rect toFocusRect(float x, float y, float size) {
        // size scales the side of a square in the camera's [-1000, 1000] focus space; size 1 gives
        // 300 units.
        int areaSize = Float.valueOf(size * 300).intValue();
        // Coordinates are expected in [0,1]
        float coords[] = new float[]{x, y};
        int cameraRotation = CameraOrientation.computeRotation(this.cameraInfo.orientation, this.cameraInfo.facing,
                this.displayOrientation);

        Matrix matrix = new Matrix();
        // Mirror horizontally when facing is 0
        boolean mirror = (this.cameraInfo.facing == 0);
        // Mirroring and rotation pivot on the centre (0.5, 0.5), so the point is still in
        // normalized coordinates before scaling.
        matrix.setScale(mirror ? -1 : 1, 1, 0.5f, 0.5f);
        // This is the value for android.hardware.Camera.setDisplayOrientation.
        matrix.postRotate(-cameraRotation, 0.5f, 0.5f);
        // Map to field of view
        matrix.mapPoints(coords);

        // Maps [0, 1] onto [-1000, 1000]: x 0.5, y 0.5, size 1 with no mirror and rotation 0 gives
        // the rect (-150, -150, 150, 150).
        int centerX = (int) (coords[0] * 2000 - 1000);
        int centerY = (int) (coords[1] * 2000 - 1000);
        // Each edge is clamped on its own, so an area near the border shrinks instead of shifting:
        // centre x 1000 gives left 850 and right 1000.
        RectF rectF = new RectF(clampValue(centerX - areaSize / 2, -1000, 1000),
                clampValue(centerY - areaSize / 2, -1000, 1000), clampValue(centerX + areaSize / 2, -1000, 1000),
                clampValue(centerY + areaSize / 2, -1000, 1000));

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                Math.round(rectF.bottom));
    }

    private boolean isPreviewStarted() {
        return this.cameraHandle != null && this.previewStarted;
    }

    private boolean hasPendingParameters() {
        return this.cameraHandle != null
                && this.parametersDirty;
    }

    /**
     * Picks the largest fixed range (min equal to max) not above captureFps, in fps times 1000.
     * For example, captureFps 20 with [15000,15000], [20000,20000] and [30000,30000] gives
     * [20000,20000]. Returns null when none qualifies or the lookup throws.
     */
    private int[] findFixedFps() {
        int desiredFps = captureFps;
        try {
            //过滤重复范围，获取合适的fps修复范围
            int fixedfpsRange[] = null;
            int[][] ranges = session.getCameraInfo().previewFpsRanges;
            if (null == ranges || ranges.length == 0) {
                return null;
            }

            desiredFps = desiredFps * 1000;
            for (int[] range : ranges) {
                //范围左右相等，选取最大
                if (range[0] == range[1]) {
                    if (range[0] <= desiredFps) {
                        if (fixedfpsRange == null) {
                            fixedfpsRange = range;
                        } else {
                            if (range[0] > fixedfpsRange[0]) {
                                fixedfpsRange = range;
                            }
                        }
                    }
                }
            }
            return fixedfpsRange;
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
            return null;
        }
    }

    private int[] findPreviewFpsRange() {
        int desiredFps = previewFps * 1000;
        try {
            int[] fpsRangebest = null;
            int[][] ranges = session.getCameraInfo().previewFpsRanges;
            if (null == ranges || ranges.length == 0) {
                TixelLog.error(TAG, "Failed to get FPS ranges.");
                return null;
            }
            for (int[] range : ranges) {
                // With the device flag clear, an exact [desired, desired] range wins at once, and
                // otherwise pickFpsRange keeps the closest maximum. With the flag set,
                // pickFpsRangeExt considers only variable ranges capped at the desired rate.
                if (!DeviceCompat.isCameraMaxFpsBlocked()) {
                    if (range[0] == desiredFps && range[1] == desiredFps) {
                        fpsRange = new Pair<>(range[0], range[1]);
                        TixelLog.info(TAG," get FPS ranges " + range[0] + "-" + range[1] );
                        return range;
                    } else {
                        fpsRangebest = pickFpsRange(0, desiredFps, fpsRangebest, range);
                    }
                } else {
                    fpsRangebest = pickFpsRangeExt(0, desiredFps, fpsRangebest, range, range[0], range[1]);
                }
            }
            // Records the chosen array as a pair, or null when nothing was chosen.
            fpsRange = (fpsRangebest == null) ? null : new Pair<>(fpsRangebest[0], fpsRangebest[1]);
            return fpsRangebest;
        } catch (Exception e) {
            TixelLog.errorWithThrowable(TAG, "", e);
            return null;
        }
    }

    private int[] pickFpsRangeExt(int minFps, int desiredFps, int[] bestRange, int[] range, int r0, int r1) {
        // Rejects fixed ranges and any whose maximum exceeds desiredFps or whose minimum is below
        // minFps.
        boolean unacceptable = (r0 == r1) || (r0 < minFps || r1 > desiredFps);
        if (unacceptable) return bestRange;

        // Replaces the best only if this maximum is not lower and the range is at least as wide:
        // with desired 20000, [10000,20000] replaces [15000,20000], but not the reverse.
        boolean betterLatency = (bestRange == null)
                || (r1 >= bestRange[1] && (r1 - r0) >= (bestRange[1] - bestRange[0]));

        return betterLatency ? range : bestRange;
    }

    private int[] pickFpsRange(int minFps, int desiredFps, int[] bestRange, int[] range) {
        int r0 = range[0];
        int r1 = range[1];
        boolean outsideRange = false;
        // The only caller passes minFps 0, so only negative minimums are rejected.
        if (r0 < minFps) outsideRange = true;
        if (outsideRange) return bestRange;
        if (bestRange == null) return range;
        // A range replaces the best when its maximum is strictly closer to desiredFps, or equally
        // close and higher. With desired 20000, best [5000,15000] and range [7000,25000] are both
        // 5000 away, so 25000 wins.
        if (Math.abs(r1 - desiredFps) >= Math.abs(bestRange[1] - desiredFps)) {
            if (Math.abs(r1 - desiredFps) != Math.abs(bestRange[1] - desiredFps) || r1 <= bestRange[1]) {
                return bestRange;
            }
        }

        return range;
    }

    private static int clampValue(int value, int min, int max) {
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }

    @Override
    public String toString() {
        return "Camera1";
    }

    /**
     * setValues sets the preview size, setRanges sets the picture size and getValues returns the
     * picture size.
     */
    private class CameraConfig implements CameraControl {
        @Override
        public void setValues(int[] values) {
            this.previewSize = values;
        }

        @Override
        public int[] getValues() {
            return this.pictureSize;
        }

        @Override
        public void setRanges(int[] ranges) {
            this.pictureSize = ranges;
        }

        @Override
        public void setEnabled(boolean enable) {
            this.autoConfig = enable;
        }

        @Override
        public void reset() {
            // Nothing happens before a session has produced params. The preview is then rebuilt
            // with the new configuration.
            if (null == Camera1Controller.this.params) {
                return;
            }

            // Dropping the preview first clears handleCallback, so startPreview2 can open a new
            // preview with the recomputed settings.
            Camera1Controller.this.releaseResources();

            Camera1Controller.this.applyConfiguration();
            Camera1Controller.this.startPreview2();
        }

        /**
         * These fields are read only by applyConfiguration, so new values apply at the next reset
         * or device open.
         */
        int[] previewSize;
        int[] pictureSize;
        boolean autoConfig = true;

    }

    private class SettingsHandler implements CameraParameters {
        @Override
        public boolean applyFpsRange(int type, int value) {
            // Types 1 and 2 store the rate and return true even without a device; type 0 needs
            // params, and any other type returns false.
            switch (type) {
                // modify jpeg quality
                case 0:
                    if (null != Camera1Controller.this.params) {
                        Camera1Controller.this.params.setJpegQuality(value);
                        Camera1Controller.this.applyPendingParameters();
                    } else {
                        return false;
                    }
                    break;
                // set preview fps
                case 1:
                    // Stored even without params; onSessionOpened applies it when the next device
                    // opens.
                    Camera1Controller.this.previewFps = value;
                    if (null != Camera1Controller.this.params) {
                        Camera1Controller.this.params.setPreviewFrameRate(Camera1Controller.this.previewFps);
                        Camera1Controller.this.params.setFpsRange(findPreviewFpsRange());
                        applyPendingParameters();
                    }
                    break;
                // set capture fps
                case 2:
                    Camera1Controller.this.captureFps = value;
                    if (null != Camera1Controller.this.params) {
                        // Capture fps switches the builder to a fixed range from findFixedFps in
                        // place of the preview range.
                        Camera1Controller.this.params.setFpsRange(findFixedFps());
                        Camera1Controller.this.applyPendingParameters();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    }


    private class HandleCallback implements PreviewSession.PreviewListener {
        private boolean closed;

        public void markClosed() {
            closed = true;
        }

        @Override
        public void onPreviewStarted(PreviewSession handle) {
            // A preview that finishes starting after releaseResources is released at once instead
            // of being installed.
            if (this.closed) {
                handle.release();
                return;
            }

            // Installing the handle also pushes the current settings.
            Camera1Controller.this.setCallback(handle);
        }

        @Override
        public void onPreviewConfigured(PreviewSession handle) {
            if (this.closed) {
                return;
            }

            Camera1Controller.this.markPreviewStarted();
        }
    }

    private class OpenRequest implements CameraDevice2.CameraDeviceListener {
        private final int cameraId;
        private boolean cancelled;

        public OpenRequest(int cameraId) {
            this.cameraId = cameraId;
        }

        public void execute() {
            Camera1Controller.this.cameraRegistry.openCamera(this.cameraId, this, Camera1Controller.this.handler);
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onOpened(CameraDevice2 handle) {
            // A cancelled request releases the device it was handed instead of making it the
            // session.
            if (this.cancelled) {
                handle.requestRelease();
                return;
            }

            Camera1Controller.this.onSessionOpened(this, handle);
        }

        @Override
        public void onOpenFailed(CameraDevice2 handle, int error, Exception exception) {
            // A cancelled failure clears the request and retries, so a camera switch still opens
            // the current id.
            if (this.cancelled) {
                Camera1Controller.this.clearOpenRequest(this);
                return;
            }

            Camera1Controller.this.onOpenFailed(this, handle, error, exception);
        }

        @Override
        public void onClosed(CameraDevice2 handle) {
            // A close for a request that is still pendingOpen, as with a cancelled open, clears it
            // and retries; any other close is treated as the session closing.
            if (this == Camera1Controller.this.pendingOpen) {
                Camera1Controller.this.clearOpenRequest(this);
                return;
            }

            Camera1Controller.this.onSessionClosed(handle);
        }
    }
}
