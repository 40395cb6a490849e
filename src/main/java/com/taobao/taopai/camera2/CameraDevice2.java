/*
 * Wraps one opened legacy android.hardware.Camera and runs its work on a single HandlerThread.
 * Callers post work to it, and the framework callbacks are turned into numbered messages.
 * CameraCallbacks.handleMessage handles those messages in order on that thread, so session,
 * settings and buffer state are only touched there. Preview buffers lent to the camera are tracked
 * in previewBuffers, so each returned byte array can be matched back to its FrameSlot and handed
 * to the current PreviewSession. applySettings commits parameters and returns flags that
 * applyFlags then acts on. Release stops the session, frees the camera, quits the thread and
 * reports onClosed.
 */
package com.taobao.taopai.camera2;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.taopai.util2.ArrayUtils;
import com.taobao.tixel.api.camera.PreviewCallback;
import com.taobao.tixel.api.recorder.EventListener2;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraDevice2 {

    /**
     * Results go through the handler the owner supplied; CameraManager2 calls onOpenFailed with a
     * null device, and onClosed is posted after the camera is released.
     */
    public interface CameraDeviceListener {

        void onOpened(CameraDevice2 device);

        void onOpenFailed(CameraDevice2 device, int error, Exception exception);

        void onClosed(CameraDevice2 device);

    }

    public int cameraId;

    // modified and read on the camera thread
    private PreviewSession session;
    private CameraSettings currentSettings;
    /**
     * Set by startSmoothZoom and cleared by stopSmoothZoom; restartSmoothZoom reads it to decide
     * whether a running zoom must be stopped first.
     */
    private boolean smoothZooming;

    private final Camera camera;
    private final CameraCapabilities cameraInfo;
    /**
     * One object serves as every framework callback and as the Handler.Callback of handler.
     */
    private final CameraCallbacks callbacks = new CameraCallbacks();
    private final HandlerThread thread;
    /**
     * Bound to the camera thread's looper, so every post and message runs there in the order it
     * was sent.
     */
    private final Handler handler;
    private final Handler callbackHandler;
    private final CameraDeviceListener listener;

    /**
     * Buffers currently lent to the camera; a null entry is a free slot left when takeBuffer hands
     * a buffer out, and the slot is reused instead of shrinking the list.
     */
    private final ArrayList<FrameSlot<ByteBuffer> > previewBuffers = new ArrayList<>();

    /**
     * @param callbackHandler handler on which the listener is notified.
     */
    public CameraDevice2(int cameraId, Camera camera, CameraCapabilities cameraInfo, HandlerThread thread,  CameraDeviceListener listener,
                         Handler callbackHandler) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.listener = listener;
        this.callbackHandler = callbackHandler;
        this.cameraInfo = cameraInfo;
        this.thread = thread;
        // Passing callbacks as the Callback routes every message sent below to
        // CameraCallbacks.handleMessage.
        this.handler = new Handler(thread.getLooper(), callbacks);
        this.camera.setErrorCallback(callbacks);
    }

    public CameraCapabilities getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Each builder starts from the capability defaults of this camera.
     */
    public CameraSettings.Builder createSettingsBuilder() {
        return new CameraSettings.Builder(cameraInfo);
    }

    /**
     * The list is copied on the caller's thread so later changes by the caller cannot reach the
     * session; creation happens later on the camera thread, and switchSession stops any older
     * session first.
     */
    public void openSession(@NonNull SurfaceHolder holder, @Nullable List<PreviewCallback> callbacks, @Nullable EventListener2 listener, @NonNull PreviewSession.PreviewListener callback, @NonNull Handler callbackHandler) {
        List<PreviewCallback> callbacksCopy = callbacks != null ? new ArrayList<>(callbacks) : null;
        handler.post( () -> createSession(holder, callbacksCopy, listener, callback, callbackHandler) );
    }

    private void createSession(SurfaceHolder holder, List<PreviewCallback> callbacks, EventListener2 listener, PreviewSession.PreviewListener callback, Handler callbackHandler) {
        PreviewSession s = new PreviewSession(this, holder, callbacks, listener, callback, callbackHandler);
        switchSession(s);
    }

    /**
     * If no session exists when the posted task runs, the new listeners are dropped.
     */
    public void applyRegions(List<PreviewCallback> callbacks) {
        List<PreviewCallback> callbacksCopy = callbacks != null ? new ArrayList<>(callbacks) : null;
        handler.post( () -> dispatchRegions(callbacksCopy) );
    }

    private void dispatchRegions(List<PreviewCallback> callbacks) {
        PreviewSession s = session;
        if (null != s) {
            s.setFrameListeners(callbacks);
        }
    }

    /**
     * The old session is stopped before the new one is stored and started, so at most one session
     * is running; passing null only stops the current one.
     */
    private void switchSession(PreviewSession s) {
        PreviewSession prevSession = this.session;
        if (null != prevSession) {
            prevSession.stop();
        }
        this.session = s;
        if (null != s) {
            s.start();
        }
    }

    /**
     * Compares array references, not contents: a new int[]{1280, 720} counts as changed even if
     * the old array held the same numbers, while reusing the same array counts as unchanged; with
     * no applied settings yet it returns true.
     */
    boolean isPreviewSizeChanged(CameraSettings newSettings) {
        CameraSettings oldSettings = currentSettings;
        if (null == oldSettings) {
            return true;
        }
        return oldSettings.previewSize != newSettings.previewSize;
    }

    /**
     * Zoom is compared by value; before any settings are applied it reports a change.
     */
    private boolean isZoomChanged(CameraSettings newSettings) {
        CameraSettings oldSettings = currentSettings;
        if (null == oldSettings) {
            return true;
        }
        return oldSettings.zoom != newSettings.zoom;
    }

    /**
     * Update camera parameters in calling thread.
     *
     * @param settings values to apply
     * @param immediate set the zoom directly instead of zooming smoothly
     * @throws Exception any framework exception
     * @return flags to pass to applyFlags()
     */
    int applySettings(CameraSettings settings, boolean immediate) throws Exception {
        // Bit 1 means a smooth zoom to the new value must be started by applyFlags.
        int flags = 0;

        Camera.Parameters parameters = camera.getParameters();
        // Display orientation and shutter sound are set on the camera directly, not through the
        // parameters committed below.
        camera.setDisplayOrientation(settings.displayOrientation);
        camera.enableShutterSound(false);

        // standard properties

        parameters.setPreviewSize(settings.previewSize[0], settings.previewSize[1]);
        parameters.setPreviewFormat(settings.previewFormat);
        parameters.setPreviewFpsRange(settings.previewFpsRange[0], settings.previewFpsRange[1]);
        // A frame rate of zero or less leaves the device's rate as it is.
        if (settings.previewFrameRate > 0) {
            parameters.setPreviewFrameRate(settings.previewFrameRate);
        }

        parameters.setPictureSize(settings.pictureSize[0], settings.pictureSize[1]);
        parameters.setPictureFormat(settings.pictureFormat);

        parameters.setRotation(settings.rotation);

        parameters.setJpegQuality(settings.jpegQuality);
        parameters.setJpegThumbnailQuality(settings.jpegThumbnailQuality);
        parameters.setJpegThumbnailSize(settings.jpegThumbnailSize[0], settings.jpegThumbnailSize[1]);

        // A null result from the parser leaves the flash mode unchanged; the same holds for the
        // focus mode below.
        String flashMode = ParameterParser.flashMode(settings.flashMode, parameters);
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }

        String focusMode = ParameterParser.focusModeName(settings.focusMode);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        // optional properties

        if (cameraInfo.videoStabilizationSupported) {
            parameters.setVideoStabilization(settings.videoStabilization);
        }

        parameters.setRecordingHint(settings.recordingHint);

        // Three cases: no zoom support ignores the value; smooth zoom when not immediate only sets
        // the flag, leaving the zoom parameter alone; otherwise the zoom is written directly.
        // Example: immediate false, smooth zoom supported, zoom going from 0 to 10 gives flags 1
        // and an animated zoom later.
        if (cameraInfo.zoomSupported) {
            if (!immediate && cameraInfo.smoothZoomSupported) {
                if (isZoomChanged(settings)) {
                    flags |= 1; // smooth zoom is started by applyFlags()
                }
            } else {
                parameters.setZoom(settings.zoom);
            }
        }

        // Exposure compensation is applied only when the AE-lock capability is reported.
        if (cameraInfo.autoExposureLockSupported) {
            parameters.setAutoExposureLock(settings.autoExposureLock);

            parameters.setExposureCompensation(settings.exposureCompensation);
        }

        // Everything is committed in one call; if it throws, currentSettings keeps the previous
        // value.
        camera.setParameters(parameters);

        // Must be stored before updateZoomInfo, which reads its preview size, and before
        // applyFlags, which reads its zoom.
        currentSettings = settings;

        // A failure while caching zoom info is logged and does not fail the settings update.
        try {
            updateZoomInfo();
        } catch (Exception ex) {
            TixelLog.errorWithThrowable("CameraDevice1", "doUpdateZoomInfo", ex);
        }

        return flags;
    }

    /**
     *
     * @param flags control flags from applySettings()
     * @throws Exception any framework exception
     */
    void applyFlags(int flags) throws Exception {
        if ((flags & 1) > 0) {
            restartSmoothZoom();
        }
    }

    /**
     * Stops a running zoom before heading to the newly applied zoom; errors are logged and
     * swallowed.
     */
    private void restartSmoothZoom() {
        try {
            if (smoothZooming) {
                stopSmoothZoom();
            }
            startSmoothZoom(currentSettings.zoom);
        } catch (Exception ex) {
            TixelLog.errorWithThrowable("CameraDevice1", "smooth zoom", ex);
        }
    }

    // caches the zoom limits for the current preview size
    private void updateZoomInfo() throws Exception {
        if (!cameraInfo.zoomSupported) {
            return;
        }
        // A negative index means the preview size is not in the capability list; this is logged
        // and nothing is cached.
        int previewSizeIndex = ArrayUtils.indexOf(cameraInfo.previewSizes, currentSettings.previewSize);
        if (previewSizeIndex < 0) {
            TixelLog.errorFormat("CameraDevice1",
                    "unexpected current preview size: %dx%d",
                    currentSettings.previewSize[0],
                    currentSettings.previewSize[1]
                    );
            return;
        }
        int lastCount = cameraInfo.previewSizeCounts[previewSizeIndex];
        // A zero count marks an uncached entry, so the parameters are read once per preview size.
        if (lastCount == 0) {
            Camera.Parameters parameters = camera.getParameters();
            cameraInfo.previewSizeCounts[previewSizeIndex] = parameters.getMaxZoom();
            cameraInfo.previewFpsRangeCounts[previewSizeIndex] = ParameterParser.toIntArray(parameters.getZoomRatios());
        }
    }

    void setPreviewSurface(SurfaceHolder holder) throws Exception {
        camera.setPreviewDisplay(holder);
    }

    void startPreview() throws Exception {
        // Frames are delivered only into buffers added through addPreviewBuffer, so buffers must
        // be queued for frames to arrive.
        camera.setPreviewCallbackWithBuffer(callbacks);
        camera.startPreview();
    }

    void stopPreview() throws Exception {
        camera.stopPreview();
    }

    void takePicture() throws Exception {
        // Shutter and JPEG results go to callbacks; the raw and postview callbacks are null.
        camera.takePicture(callbacks, null, null, callbacks);
    }

    /**
     * Returns false and releases the buffer if the camera rejects it, so the caller holds nothing
     * to clean up; on success the buffer is owned here until takeBuffer or releaseBuffers.
     */
    boolean addPreviewBuffer(FrameSlot<ByteBuffer> buffer) {
        try {
            camera.addCallbackBuffer(buffer.get().array());
        } catch (Exception ex) {
            TixelLog.errorWithThrowable("CameraDevice1", "failed to add preview buffer", ex);
            buffer.release();
            return false;
        }

        // The loop keeps the last free slot: with slots [A, null, B, null], index 3 is filled.
        int emptySlot = -1;
        final int count = previewBuffers.size();
        for (int i = 0; i < count; ++i) {
            if (previewBuffers.get(i) == null) {
                emptySlot = i;
            }
        }
        // put to the slot
        if (emptySlot >= 0) {
            previewBuffers.set(emptySlot, buffer);
        } else {
            previewBuffers.add(buffer);
        }

        return true;
    }

    /**
     * Releases every held buffer and empties the list; frames that come back later for those
     * arrays find no match in takeBuffer and are dropped.
     */
    void releaseBuffers() {
        for (RefCounted buffer : previewBuffers) {
            if (null == buffer) {
                continue;
            }
            buffer.release();
        }
        previewBuffers.clear();
    }

    /**
     * Matches by array identity with the data the camera returned, frees the slot and moves
     * ownership to the caller; returns null if no slot holds that array.
     */
    private FrameSlot<ByteBuffer> takeBuffer(byte[] data) {
        final int count = previewBuffers.size();
        for (int i = 0; i < count; ++i) {
            FrameSlot<ByteBuffer> buffer = previewBuffers.get(i);
            if (null == buffer) {
                // slot is empty
                continue;
            }
            if (data != buffer.get().array()) {
                // not the one
                continue;
            }
            // move buffer to owner
            previewBuffers.set(i, null);
            return buffer;
        }
        return null;
    }

    /**
     * With no session, the frame's buffer is released here; otherwise the session takes ownership.
     */
    private void onPreviewFrame2(byte[] data) {
        FrameSlot<ByteBuffer> buffer = takeBuffer(data);
        if (null == buffer) {
            // the buffer was already released
            TixelLog.info("CameraDevice1", "discarding obsoleted preview frame: " + data);
            return;
        }
        PreviewSession s = session;
        if (null == s) {
            TixelLog.error("CameraDevice1", "unexpected preview buffer: "+buffer);
            buffer.release();
            return;
        }
        s.onPreviewFrame(buffer);
    }

    private void notifySession() {
        PreviewSession s = session;
        if (null == s) {
            return;
        }
        s.drainBuffers();
    }

    private class CameraCallbacks implements Camera.AutoFocusCallback, Camera.ErrorCallback, Camera.PictureCallback, Camera.PreviewCallback, Camera.ShutterCallback, Handler.Callback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Re-posted as message 1 carrying the filled array, so the buffer lookup runs through
            // handleMessage.
            handler.obtainMessage(1, data).sendToTarget();
        }

        /**
         * After a single focus run, areas are cleared and continuous video focus is restored
         * before the result is posted as message 5, with success in arg1 as 1 or 0.
         */
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // return to continuous focus once the single focus is done
            try
            {
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusAreas(null);
                parameters.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
                camera.setParameters(parameters);
            } catch (Exception ex) {
                TixelLog.errorWithThrowable("CameraDevice1", "", ex);
            }
            Message msg = handler.obtainMessage(5, success ? 1 : 0, 0);
            msg.sendToTarget();
        }

        @Override
        public void onShutter() {
            handler.obtainMessage(6).sendToTarget();
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Message msg = handler.obtainMessage(7, data);
            msg.sendToTarget();
        }

        @Override
        public void onError(int error, Camera camera) {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 1 preview frame, 2 drain session, 3 release, 4 clear a finished session, 5
            // autofocus result, 6 shutter, 7 picture data.
            switch (msg.what)
            {
                case 1:
                    onPreviewFrame2((byte[]) msg.obj);
                    break;
                case 2:
                    notifySession();
                    break;
                case 3:
                    doRelease();
                    break;
                case 4:
                    clearSessionIfCurrent((PreviewSession) msg.obj);
                    break;
                case 5:
                    dispatchPreviewState(msg.arg1 != 0);
                    break;
                case 6:
                    onShutter2();
                    break;
                case 7:
                    onPictureData((byte[]) msg.obj);
                    break;
            }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    }

    private void dispatchPreviewState(boolean focused) {
        PreviewSession s = session;
        if (null == s) {
            return;
        }
        s.notifyAutoFocus(focused);
    }

    /**
     * The flag is set only after the call returns; if it throws, smoothZooming keeps its old
     * value.
     */
    private void startSmoothZoom(int zoom) throws Exception {
        camera.startSmoothZoom(zoom);
        smoothZooming = true;
    }

    private void stopSmoothZoom() throws Exception {
        camera.stopSmoothZoom();
        smoothZooming = false;
    }

    private void onShutter2() {
        if (session == null) {
        }
    }

    private void onPictureData(byte[] data) {
        PreviewSession s = session;
        if (null == s) {
            return;
        }
        // Picture data goes to the session with a null second argument.
        s.onDataFrame(data, null);
    }

    /**
     * The session is reconfigured on the camera thread, after any work already queued there.
     */
    void postUpdate(final PreviewSession session, CameraSettings settings) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.reconfigure(settings);
            }
        });
    }

    void postConfigure(final PreviewSession session, CameraSettings settings) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.resume(settings);
            }
        });
    }

    void postFocusArea(final PreviewSession session, Camera.Area area) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                session.runAutoFocus(area);
            }
        });
    }

    /**
     * Switches to auto focus on the given areas; after autoFocus finishes, onAutoFocus restores
     * continuous focus. Errors are logged, not thrown.
     */
    void setFocusArea(Camera.Area ... areas) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusAreas(Arrays.asList(areas));
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        } catch (Exception ex) {
            TixelLog.errorWithThrowable("CameraDevice1", "failed to apply zoom value", ex);
        }
    }

    void setMeteringArea(Camera.Area ... areas) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setMeteringAreas(Arrays.asList(areas));
            camera.setParameters(parameters);
        } catch (Exception ex) {
            TixelLog.errorWithThrowable("CameraDevice1", "failed to apply metering area", ex);
        }
    }

    void autoFocus() throws Exception {
        camera.autoFocus(callbacks);
    }

    /**
     * Reports false if parameters cannot be read or no mode list is returned.
     */
    boolean isAutoFocusSupported() {
        try
        {
            List<String> modes = camera.getParameters().getSupportedFocusModes();
            return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        } catch (Exception ex) {
            TixelLog.errorWithThrowable("CameraDevice1", "failed to get focus mode", ex);
        }
        return false;
    }

    /**
     * Releases the camera asynchronously on the camera thread.
     */
    public void requestRelease() {
        // Message 3 runs doRelease on the camera thread after work already queued there.
        handler.sendEmptyMessage(3);
    }

    /**
     * Order matters: the session stops while the camera is still usable, the camera is released,
     * the looper quits, and only then is onClosed posted.
     */
    private void doRelease() {
        switchSession(null);

        try {
            camera.release();
        } catch (Exception ex) {
            TixelLog.errorWithThrowable("CameraDevice1", "error releasing Camera", ex);
        }

        thread.quitSafely();

        notifyReleased();
    }

    // Indicates the passed session is over.
    void scheduleSessionClear(PreviewSession session) {
        // Message 4 is handled on the camera thread, after work already queued there.
        handler.obtainMessage(4, session).sendToTarget();
    }

    /**
     * The identity check keeps a late request from an old session from stopping a newer one.
     */
    private void clearSessionIfCurrent(PreviewSession session) {
        if (session != this.session) {
            return;
        }
        switchSession(null);
    }

    // asks the current session to drain its buffers on the camera thread
    void scheduleStop() {
        // Message 2 makes the current session drain its buffers.
        handler.obtainMessage(2).sendToTarget();
    }

    private void notifyReleased() {
        // onClosed runs on the callback handler given at construction, not on the camera thread.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(CameraDevice2.this);
            }
        });
    }

}
