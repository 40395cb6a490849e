/*
 * Drives a legacy-API camera through a chain of asynchronous callbacks. start marks the device
 * started and asks a CameraOpener to open the selected camera id. onDeviceOpened stores the device
 * and builds a parameter builder. Once the surface also exists, a preview session is requested,
 * and SessionCallback hands back the CaptureSession that receives the built parameters. Shared
 * state gates each step: opener, previewSession, sessionCallback and cameraSession. Late callbacks
 * from superseded openers or sessions are dropped by identity checks or closed flags. Settings
 * setters edit the shared builder and push it with configure.
 */
package com.taobao.device.camera.camera1;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.math.MathUtils;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraApi;
import com.taobao.device.camera.CameraFacade;
import com.taobao.device.camera.CameraStats;
import com.taobao.device.camera.CameraUtils;
import com.taobao.device.camera.PreviewParams;
import com.taobao.device.camera.base.AbstractCameraDevice;
import com.taobao.device.camera.frame.FrameBuffer;
import com.taobao.device.camera.frame.FrameConfig;
import com.taobao.device.log.CameraLogger;
import com.taobao.device.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as a SurfaceHolder callback so that surface creation and destruction start and release
 * the preview session without closing the device.
 */
public class Camera1Device extends AbstractCameraDevice implements SurfaceHolder.Callback {
    private static final String TAG = "a";

    /**
     * Receives the opened, configured, preview-started, closed and error notifications that the
     * flow below produces.
     */
    private final CameraApi.CameraCallback stateCallback;
    private Handler handler;

    /**
     * Bit 8 is tested in applyParameters; when it is set, the recording hint stays off even with
     * auto focus enabled.
     */
    private final int flags;

    /**
     * -1 fails isCameraIdValid, so openCamera does nothing until setCameraFacing picks a real id.
     */
    private int cameraId = -1;
    private final CameraManager2 cameraRegistry = new CameraManager2();
    /**
     * Non-null while an open is in flight; together with previewSession it keeps openCamera from
     * starting a second open.
     */
    private CameraOpener opener;
    private CameraDevice2 previewSession;
    private boolean started;
    /**
     * Set when a session is requested and cleared by releaseSession, so startPreviewSession never
     * requests two sessions at once.
     */
    private SessionCallback sessionCallback;
    private CaptureSession cameraSession;
    private CameraCapabilities cameraInfo;
    private CameraParams.Builder params;
    /**
     * Set by notifyReady once a session is configured and cleared whenever the parameters are
     * pushed; needsUpdate requires it before setters push changes.
     */
    private boolean paramsDirty;
    /**
     * True from the first onConfigured until releaseSession, so onPreviewStarted fires once per
     * session and zoom is refused before that.
     */
    private boolean zoomReady;

    private boolean surfaceReady;
    private SurfaceHolder surfaceHolder;
    /**
     * Holds at most one listener, because setFrameListener clears the list before adding.
     */
    private List<CameraApi.FrameListener> focusAreas = new ArrayList<>();
    /**
     * Frames per second; the range selectors multiply this by 1000 to match the units of
     * previewFpsRanges.
     */
    private int targetFps = 20;
    private int maxFps = 20;
    /**
     * Last range chosen by selectDefaultFpsRange, or null when no candidate was found.
     */
    private Pair<Integer, Integer> fpsRange;
    private FrameBuffer frameBuffer;
    private FrameConfig previewFrame = new FrameConfig();
    private FrameConfig pictureFrame = new FrameConfig();
    private int displayRotation;

    private final ParameterUpdater parameterUpdater = new ParameterUpdater();
    private final CaptureSettings captureSettings = new CaptureSettings();

    private final Matrix transformMatrix = new Matrix();

    public Camera1Device(CameraApi.CameraCallback callback, Handler handler, int flags) {
        this.stateCallback = callback;
        this.handler = handler;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "Camera1";
    }

    /**
     * Returns -1 while no capture session exists.
     */
    @Override
    public int getFps() {
        final CaptureSession session = cameraSession;
        if (session != null) {
            return session.getPreviewFps();
        }
        return -1;
    }

    @Override
    public Pair<Integer, Integer> getFpsRange() {
        return fpsRange;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void start() {
        // The flag must be set first, because openCamera returns early while started is false.
        started = true;
        openCamera();
    }

    @Override
    public void stop() {
        started = false;
        stopCamera();
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        // The old holder stops sending callbacks, and readiness resets until the new holder
        // reports surfaceCreated.
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceReady = false;
        }
        surfaceHolder = holder;
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public CameraStats getParameterSetter() {
        return parameterUpdater;
    }

    @Override
    public void setHighQuality(boolean enabled) {
    }

    @Override
    public void setBrightness(int value) {
        // The 0 to 100 value is mapped linearly onto the camera's exposure compensation range.
        if (value > 100 || value < 0) {
            CameraLogger.debug(TAG, "setBrightness parameter error, brightness: " + value);
            return;
        }

        if (!isCameraIdValid()) {
            CameraLogger.info(TAG, "invalid camera id: %d", cameraId);
            return;
        }
        // getBrightness returns a value on the same 0 to 100 scale, so an unchanged value is
        // skipped.
        if (value == getBrightness()) {
            return;
        }
        CameraCapabilities cameraInfo;
        try {
            cameraInfo = cameraRegistry.getCameraInfo(cameraId);
        } catch (Exception e) {
            CameraLogger.error(TAG, "camera service may have died", e);
            return;
        }
        if (!cameraInfo.autoExposureLockSupported) {
            return;
        }
        if (params == null) {
            return;
        }
        int maxExposure = cameraInfo.maxExposureCompensation;
        int minExposure = cameraInfo.minExposureCompensation;
        if (maxExposure <= minExposure) {
            CameraLogger.debug(TAG, "setBrightness faild, maxExposure: " + maxExposure + ", minExposure: " + minExposure);
            return;
        }
        // Flush any pending settings before changing exposure, then push the new value if the
        // session was marked dirty.
        boolean dirty = needsUpdate();
        if (dirty) {
            reapplySettings();
        }
        // Integer arithmetic truncates; for example, with min -12, max 12 and value 25 the result
        // is -12 + 24 * 25 / 100 = -6.
        int compensation = minExposure + (maxExposure - minExposure) * value / 100;
        params.setExposureCompensation(compensation);
        if (dirty) {
            reapplySettings();
        }
    }

    /**
     * Inverts the mapping used by setBrightness, reading the compensation from the registry's
     * camera info. For example, min -12, max 12 and current 6 give 18 * 100 / 24 = 75. A
     * degenerate range yields -1, which the clamp below turns into 0.
     */
    @Override
    public int getBrightness() {
        if (!isCameraIdValid()) {
            CameraLogger.info(TAG, "invalid camera id: %d", cameraId);
            return -1;
        }
        CameraCapabilities cameraInfo;
        try {
            cameraInfo = cameraRegistry.getCameraInfo(cameraId);
        } catch (Exception e) {
            CameraLogger.error(TAG, "camera service may have died", e);
            return -1;
        }
        int maxExposure = cameraInfo.maxExposureCompensation;
        int minExposure = cameraInfo.minExposureCompensation;
        int current = cameraInfo.exposureCompensation;
        int result;
        if (maxExposure > minExposure) {
            result = (current - minExposure) * 100 / (maxExposure - minExposure);
        } else {
            result = -1;
        }
        if (result < 0) {
            result = 0;
        } else if (result > 100) {
            result = 100;
        }
        return result;
    }

    @Override
    public void setCameraFacing(int facing) {
        // When no camera matches the facing, id keeps the current value and switchCamera does
        // nothing; when several match, the last one wins.
        int id = cameraId;
        int count = cameraRegistry.getCameraCount();
        for (int i = 0; i < count; ++i) {
            CameraCapabilities cameraInfo;
            try {
                cameraInfo = cameraRegistry.getCameraInfo(i);
            } catch (Exception e) {
                CameraLogger.error(TAG, "camera service may have died", e);
                continue;
            }
            if (cameraInfo.facing == facing) {
                id = i;
            }
        }
        switchCamera(id);
    }

    @Override
    public int getFacing() {
        // Returns 0 both when the id is invalid and when the lookup fails.
        if (!isCameraIdValid()) {
            CameraLogger.info(TAG, "invalid camera id: %d", cameraId);
            return 0;
        }
        CameraCapabilities cameraInfo;
        try {
            cameraInfo = cameraRegistry.getCameraInfo(cameraId);
        } catch (Exception e) {
            CameraLogger.error(TAG, "camera service may have died", e);
            return 0;
        }
        return cameraInfo.facing;
    }

    @Override
    public void setZoom(boolean direction) {
        if (!canZoom()) {
            return;
        }
        // Steps one zoom level at a time; for example, a decrease from level 0 clamps back to 0.
        int level = direction ? 1 : -1;
        level = MathUtils.clamp(params.getZoom() + level, 0, getMaxZoomLevel());
        params.setZoom(level);
        // The builder keeps the new level even when it is not pushed now, so the next push carries
        // it.
        if (needsUpdate()) {
            reapplySettings();
        }
    }

    @Override
    public void focusAt(float x, float y, float radius, final CameraApi.AutoFocusCallback callback) {
        if (cameraInfo == null) {
            callback.onAutoFocus(false, this);
            return;
        }
        // The focus area is given a weight of 1000.
        startFocusArea(computeFocusRect(x, y, radius), 1000, callback);
    }

    @Override
    public boolean hasFrontCamera() {
        int count = cameraRegistry.getCameraCount();
        for (int i = 0; i < count; ++i) {
            CameraCapabilities cameraInfo;
            try {
                cameraInfo = cameraRegistry.getCameraInfo(i);
            } catch (Exception e) {
                CameraLogger.error(TAG, "camera service may have died", e);
                continue;
            }
            if (cameraInfo.facing == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CameraFacade getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public PreviewParams getOutputSizes() {
        return captureSettings;
    }

    @Override
    public FrameConfig getPreviewSize() {
        return previewFrame;
    }

    @Override
    public void setAutoFocus(boolean enabled) {
        captureSettings.autoFocus = enabled;
    }

    @Override
    public void setFrameListener(CameraApi.FrameListener areas) {
        if (areas == null) {
            return;
        }
        // Setting the same sole listener again is a no-op, which avoids restarting the session.
        if (focusAreas.size() == 1 && focusAreas.contains(areas)) {
            return;
        }
        boolean emptyArea = focusAreas.isEmpty();
        focusAreas.clear();
        focusAreas.add(areas);

        final CameraDevice2 session = previewSession;
        // With no open device, or when the list was previously empty, the session is restarted so
        // the listener is attached at session start; otherwise the running session is updated in
        // place.
        if (session == null || emptyArea) {
            releaseSession();
            startPreviewSession();
        } else {
            session.updateFaces(focusAreas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Both calls guard themselves: opening waits for start, and the session waits for an
        // opened device.
        openCamera();
        startPreviewSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the session is released; the device stays open, so the next surfaceCreated starts a
        // new session on it.
        surfaceReady = false;
        releaseSession();
    }

    /**
     * Called when a session reports it is configured; marking the parameters dirty lets later
     * setter changes be pushed.
     */
    private void notifyReady() {
        paramsDirty = true;
        if (!zoomReady) {
            zoomReady = true;
            stateCallback.onPreviewStarted(this);
        }
    }

    private void reportError(CameraOpener opener, CameraDevice2 camera, int type, Exception e) {
        // Errors from an opener that has been replaced are dropped, so they cannot clear the
        // current opener.
        if (this.opener != opener) {
            CameraLogger.error(TAG, "unexpected device loader, device error ignored");
            return;
        }
        // Clearing the opener allows a later openCamera call to retry.
        this.opener = null;
        stateCallback.onCameraError(this, type, e);
    }

    private void onDeviceOpened(CameraOpener opener, CameraDevice2 camera) {
        try {
            cameraInfo = cameraRegistry.getCameraInfo(camera.cameraId);
        } catch (Exception e) {
            // If the camera info cannot be read, the just-opened device is released and the error
            // is reported.
            reportError(opener, camera, 0, e);
            camera.releaseAsync();
            return;
        }
        // Must be set before the FPS range is selected, because selectDefaultFpsRange reads the
        // camera info through previewSession.
        this.previewSession = camera;
        this.opener = null;
        params = camera.createParamsBuilder();
        params.setPreviewFrameRate(targetFps);
        params.setPreviewFpsRange(selectDefaultFpsRange());
        stateCallback.onCameraOpened(this);
        // Parameters only go into the builder here; they reach the camera when setCameraSession
        // pushes them after the session starts.
        applyParameters();
        startPreviewSession();
    }

    private void onDeviceClosed(CameraDevice2 camera) {
        // Closes of devices other than the current one are ignored.
        if (previewSession != camera) {
            return;
        }
        previewSession = null;
        releaseSession();
        cameraInfo = null;
        stateCallback.onCameraClosed(this);
        // Reopens while still started; this is how switchCamera takes effect, since its own
        // openCamera call returns early while the old device is still held.
        openCamera();
    }

    /**
     * Runs when an opener that was cancelled, or failed after cancelling, finishes; clearing it
     * lets openCamera proceed with the current id.
     */
    private void onOpenerDone(CameraOpener opener) {
        if (opener != this.opener) {
            return;
        }
        this.opener = null;
        openCamera();
    }

    private void setCameraSession(CaptureSession session) {
        cameraSession = session;
        applySessionSettings();
    }

    private boolean applyParameters() {
        // The recording hint is on only when auto focus is requested and flag bit 8 is clear; the
        // hint then swaps the order of preference between focus modes 3 and 4.
        boolean record = (flags & 8) != 0;
        boolean changed = false;
        boolean recordingHint = captureSettings.autoFocus && !record;
        if (params.isRecordingHint() != recordingHint) {
            params.setRecordingHint(recordingHint);
            changed = true;
        }
        int focusMode;
        if (recordingHint) {
            focusMode = CameraUtils.selectFocusMode(cameraInfo.focusModes, 3, 4, cameraInfo.focusMode);
        } else {
            focusMode = CameraUtils.selectFocusMode(cameraInfo.focusModes, 4, 3, cameraInfo.focusMode);
        }
        params.setFocusMode(focusMode);
        int[] previewSize;
        // The requested preview size wins; otherwise the builder's current size is kept, and
        // changed is set only on a real difference.
        if (captureSettings.previewSize != null) {
            previewSize = captureSettings.previewSize;
        } else {
            previewSize = params.getPreviewSize();
        }
        if (CameraUtils.isDifferentSize(params.getPreviewSize(), previewSize)) {
            params.setPreviewSize(previewSize);
            changed = true;
        }
        int[] pictureSize = captureSettings.pictureSize;
        if (pictureSize != null) {
            params.setPictureSize(pictureSize);
        }
        int rotation = CameraUtils.getDisplayOrientation(cameraInfo.orientation, cameraInfo.facing, displayRotation);
        params.setDisplayOrientation(rotation);

        // Fresh FrameConfig objects replace previewFrame and pictureFrame, so references returned
        // earlier by getPreviewSize keep their old values.
        int previewWidth = previewSize[0];
        int previewHeight = previewSize[1];
        CameraUtils.computeTransform(transformMatrix, previewWidth, previewHeight, cameraInfo.orientation, cameraInfo.facing, displayRotation);
        int pictureRotation = CameraUtils.getFrameOrientation(cameraInfo.facing, rotation);

        FrameConfig preview = new FrameConfig();
        preview.width = previewWidth;
        preview.height = previewHeight;
        preview.rotation = pictureRotation;
        preview.format = 0;
        previewFrame = preview;

        FrameConfig picture = new FrameConfig();
        // Without a requested picture size, the picture config keeps its defaults.
        if (pictureSize != null) {
            picture.rotation = pictureRotation;
            picture.width = pictureSize[0];
            picture.height = pictureSize[1];
        } else {
            CameraLogger.info(TAG, "picture output disabled");
        }
        pictureFrame = picture;

        stateCallback.onConfigured(this);
        return changed;
    }

    private boolean isCameraIdValid() {
        return cameraId >= 0 && cameraId < cameraRegistry.getCameraCount();
    }

    /**
     * Stops the current camera before changing the id; the reopen happens in onDeviceClosed once
     * the old device reports it is closed.
     */
    private void switchCamera(int id) {
        if (cameraId == id) {
            return;
        }
        stopCamera();
        cameraId = id;
        openCamera();
    }

    private void openCamera() {
        // Does nothing while an open is pending or a device is held, before start, or with an
        // invalid id.
        if (opener != null || previewSession != null) {
            return;
        }
        if (!started) {
            return;
        }
        if (!isCameraIdValid()) {
            CameraLogger.warn(TAG, "invalid camera id: %d", cameraId);
            return;
        }
        opener = new CameraOpener(cameraId);
        opener.open();
        CameraLogger.info(TAG, "Camera start");
    }

    /**
     * Needs an open device, no pending session request, and a created surface.
     */
    private void startPreviewSession() {
        if (previewSession == null) {
            return;
        }
        if (sessionCallback != null) {
            return;
        }
        if (!surfaceReady) {
            return;
        }
        sessionCallback = new SessionCallback();
        previewSession.startSession(surfaceHolder, focusAreas, frameBuffer, sessionCallback, handler);
    }

    private void applySessionSettings() {
        CaptureSession session = cameraSession;
        if (session == null) {
            return;
        }
        // Clearing the flag means setters push again only after the next onConfigured.
        paramsDirty = false;
        session.configure(params.build());
    }

    private void reapplySettings() {
        CaptureSession session = cameraSession;
        if (session == null) {
            return;
        }
        paramsDirty = false;
        session.configure(params.build());
    }

    private void releaseSession() {
        // Resetting zoomReady makes the next session fire onPreviewStarted again.
        paramsDirty = false;
        zoomReady = false;
        if (cameraSession != null) {
            cameraSession.close();
            cameraSession = null;
        }
        if (sessionCallback != null) {
            // Marking the callback closed makes a late onStarted close its session instead of
            // adopting it.
            sessionCallback.close();
            sessionCallback = null;
        }
    }

    private void stopCamera() {
        releaseSession();
        // Marks the pending opener closed so that a device opening later is released; the opener
        // field itself is cleared by onOpenerDone or reportError.
        if (opener != null) {
            opener.close();
        }
        // The release is asynchronous; previewSession is cleared only when onClosed reaches
        // onDeviceClosed.
        if (previewSession != null) {
            previewSession.releaseAsync();
        }
        CameraLogger.info(TAG, "Camera stop");
    }

    private int getMaxZoomLevel() {
        if (cameraInfo == null) {
            return 0;
        }
        // Finds the current preview size in the list of supported sizes and returns that size's
        // entry in previewSizeCounts.
        int[] size = params.getPreviewSize();
        int i = ArrayUtil.indexOfArray(cameraInfo.previewSizes, size);
        return cameraInfo.previewSizeCounts[i];
    }

    private void startFocusArea(Rect area, int w, final CameraApi.AutoFocusCallback callback) {
        if (cameraSession == null) {
            callback.onAutoFocus(false, this);
            return;
        }
        cameraSession.autoFocus(new Camera.Area(area, w), (success, camera) ->
            onFocusResult(callback, success, camera)
        );
    }

    private void onFocusResult(AutoFocusCallback callback, boolean success, android.hardware.Camera camera) {
        callback.onAutoFocus(success, this);
    }

    /**
     * Converts a view point normalised to 0..1 into the -1000..1000 coordinates of Camera.Area.
     * The point is mirrored horizontally when facing is 0, rotated back by the display orientation
     * about the centre, and scaled. A square of side radius * 300 is then clamped to the bounds.
     * For example, a centre tap (0.5, 0.5) with radius 1 gives the rect (-150, -150, 150, 150).
     */
    private android.graphics.Rect computeFocusRect(float x, float y, float radius) {
        int len = Float.valueOf(radius * 300F).intValue(); // area length
        float[] points = {x, y};
        int rotation = CameraUtils.getDisplayOrientation(cameraInfo.orientation, cameraInfo.facing, displayRotation);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(cameraInfo.facing == 0 ? -1F : 1F, 1F, 0.5F, 0.5F);
        matrix.postRotate(-rotation, 0.5F, 0.5F);
        matrix.mapPoints(points);
        int px = (int) (points[0] * 2000F - 1000F);
        int py = (int) (points[1] * 2000F - 1000F);
        int hl = len / 2;
        RectF rect = new RectF(
            clamp(px - hl, -1000, 1000),
            clamp(py - hl, -1000, 1000),
            clamp(px + hl, -1000, 1000),
            clamp(py + hl, -1000, 1000)
        );
        return new Rect(Math.round(rect.left), Math.round(rect.top),
            Math.round(rect.right), Math.round(rect.bottom));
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

    private boolean canZoom() {
        return cameraSession != null && zoomReady;
    }

    private boolean needsUpdate() {
        return cameraSession != null && paramsDirty;
    }

    /**
     * Applies parameter 0 (JPEG quality, only once a builder exists), parameter 1 (target fps) and
     * parameter 2 (max fps, as a fixed range). Parameters 1 and 2 return true even before the
     * device opens; onDeviceOpened then applies the stored target fps.
     */
    private class ParameterUpdater implements CameraStats {
        @Override
        public boolean applyParameter(int param, int value) {
            switch (param) {
                case 0:
                    if (params != null) {
                        params.setJpegQuality(value);
                        reapplySettings();
                        return true;
                    }
                    return false;
                case 1:
                    targetFps = value;
                    if (params != null) {
                        params.setPreviewFrameRate(targetFps);
                        params.setPreviewFpsRange(selectDefaultFpsRange());
                        reapplySettings();
                    }
                    return true;
                case 2:
                    maxFps = value;
                    if (params != null) {
                        params.setPreviewFpsRange(selectFixedFpsRange());
                        reapplySettings();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Picks the highest fixed range (min equal to max) that does not exceed maxFps * 1000. For
     * example, with maxFps 20 and ranges [15000,15000], [30000,30000] and [15000,30000], the
     * result is [15000,15000]. Returns null when none qualifies or the lookup throws.
     */
    private int[] selectFixedFpsRange() {
        int[] range = null;
        int targetFps = this.maxFps * 1000;
        try {
            int[][] ranges = previewSession.getCameraInfo().previewFpsRanges;
            if (ranges == null || ranges.length == 0) {
                return range;
            }
            for (int[] item : ranges) {
                if (item[0] != item[1]) {
                    continue;
                }
                if (item[0] > targetFps) {
                    continue;
                }
                if (range == null || item[0] > range[0]) {
                    range = item;
                }
            }
        } catch (Exception e) {
            CameraLogger.error(TAG, "", e);
            return null;
        }
        return range;
    }

    /**
     * An exact fixed range at targetFps * 1000 is returned at once; otherwise pickBetterFpsRange
     * keeps the range whose upper bound is closest. For example, with target 20000, ranges
     * [15000,30000] and [7000,20000] give [7000,20000]. An empty list returns null without
     * updating fpsRange.
     */
    private int[] selectDefaultFpsRange() {
        int[] range = null;
        int targetFps = this.targetFps * 1000;
        try {
            int[][] ranges = previewSession.getCameraInfo().previewFpsRanges;
            if (ranges == null || ranges.length == 0) {
                CameraLogger.error(TAG, "Failed to get FPS ranges.");
                return range;
            }
            for (int[] current : ranges) {
                if (current[0] == targetFps && current[1] == targetFps) {
                    range = current;
                    fpsRange = new Pair<>(current[0], current[1]);
                    CameraLogger.info(TAG," get FPS ranges " + current[0] + "-" + current[1]);
                    return range;
                }
                range = pickBetterFpsRange(0, targetFps, range, current);
            }

            if (range != null) {
                fpsRange = new Pair<>(range[0], range[1]);
            } else {
                fpsRange = null;
            }
        } catch (Exception e) {
            CameraLogger.error(TAG, "", e);
            return null;
        }
        return range;
    }

    private int[] pickBetterFpsRange(int minFpsThousand, final int targetFpsThousand, int[] candidate, int[] target) {
        // skip ranges starting below the minimum; prefer the upper bound closest
        // to the target, and on a tie the higher upper bound
        int[] range = candidate;
        // On a tie, for example target 20000 with uppers 15000 and 25000 (both 5000 away), the
        // range ending at 25000 wins.
        int newMin = target[0];
        int newMax = target[1];
        if (newMin >= minFpsThousand) {
            if (range == null || Math.abs(newMax - targetFpsThousand) < Math.abs(range[1] - targetFpsThousand) ||
                (Math.abs(newMax - targetFpsThousand) == Math.abs(range[1] - targetFpsThousand) && newMax > range[1])) {
                range = target;
            }
        }
        return range;
    }

    /**
     * These values are read by applyParameters when the device opens; changing them does not
     * reconfigure a device that is already running.
     */
    private class CaptureSettings implements PreviewParams {
        int[] previewSize;
        int[] pictureSize;
        boolean autoFocus = true;

        @Override
        public void setPreviewSize(int[] size) {
            previewSize = size;
        }

        @Override
        public int[] getPictureSize() {
            return pictureSize;
        }

        @Override
        public void setPictureSize(int[] value) {
            pictureSize = value;
        }
    }

    /**
     * One instance per open attempt; close sets a flag so a device delivered afterwards is
     * released instead of adopted.
     */
    private class CameraOpener implements CameraDevice2.CameraListener {
        private final int cameraId;
        private boolean closed;

        public CameraOpener(int cameraId) {
            this.cameraId = cameraId;
        }

        public void open() {
            cameraRegistry.openCamera(cameraId, this, handler);
        }

        @Override
        public void onOpened(CameraDevice2 camera) {
            if (closed) {
                camera.releaseAsync();
                return;
            }
            onDeviceOpened(this, camera);
        }

        @Override
        public void onOpenError(CameraDevice2 camera, int type, Exception e) {
            if (closed) {
                onOpenerDone(this);
                return;
            }
            reportError(this, camera, type, e);
        }

        @Override
        public void onClosed(CameraDevice2 camera) {
            // While this opener is still the pending one, a close ends the attempt and retries;
            // otherwise the close belongs to the device it opened.
            if (this == opener) {
                onOpenerDone(this);
                return;
            }
            onDeviceClosed(camera);
        }

        public void close() {
            closed = true;
        }
    }

    /**
     * One instance per session request; once releaseSession closes it, a late start closes its
     * session and a late configure is ignored.
     */
    private class SessionCallback implements CaptureSession.SessionCallback {
        private boolean closed;

        @Override
        public void onStarted(CaptureSession session) {
            if (closed) {
                session.close();
                return;
            }
            setCameraSession(session);
        }

        @Override
        public void onConfigured(CaptureSession session) {
            if (closed) {
                return;
            }
            notifyReady();
        }

        public void close() {
            closed = true;
        }
    }
}
