/*
 * Drives one preview on a CameraDevice2: attaching the SurfaceHolder, applying CameraSettings,
 * running autofocus, and delivering preview and data frames to listeners. Public entry points such
 * as configure, autoFocus, setRotation and release only hand a request to the camera through
 * postUpdate, postFocusArea, postConfigure or scheduleSessionClear. The package-level methods
 * reconfigure, runAutoFocus, onPreviewFrame and onDataFrame do the work against the camera.
 * Preview frames cycle through a pool of N_BUFFERS byte buffers, with pendingBuffers counting
 * those currently lent to the camera. Listener notifications are posted to the given Handler, so
 * PreviewListener runs on that handler's thread.
 */
package com.taobao.taopai.camera2;

import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.taopai.camera.CameraOrientation;
import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.pool.ObjectPool;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.tixel.api.camera.PreviewCallback;
import com.taobao.tixel.api.recorder.EventListener2;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;
import java.util.List;

public class PreviewSession {
    public interface PreviewListener {
        void onPreviewStarted(PreviewSession state);

        void onPreviewConfigured(PreviewSession state);
    }

    /**
     * Upper bound on buffers lent to the camera at once, and also the pool size.
     */
    private static final int N_BUFFERS = 3;

    private final CameraDevice2 camera;

    private final SurfaceHolder surfaceHolder;

    private final Handler handler;

    private final PreviewListener listener;

    /**
     * May be null or empty; preview buffers are allocated only when it holds listeners at
     * reconfigure time.
     */
    private List<PreviewCallback> frameListeners;

    /**
     * Receives frames that wrap the data arrays passed to onDataFrame; null turns that path off.
     */
    private EventListener2 dataCallback;

    private ObjectPool<ByteBuffer, FrameSlot<ByteBuffer>> bufferPool;

    /**
     * fps holds the frame count of the last completed window of at least 1000 ms. frameCount and
     * fpsStartTime track the current window, and fpsStartTime 0 means no window has started.
     */
    private int fps = 0;

    private int frameCount = 0;

    private long fpsStartTime = 0;

    /**
     * Non-null while an autofocus request is outstanding; autoFocus refuses a second request until
     * notifyAutoFocus clears it.
     */
    private Camera.AutoFocusCallback autoFocusCallback;

    /**
     * Size and rotation stamped on each preview frame; set only when buffers are allocated.
     */
    private Orientation previewConfig;

    /**
     * Picture size and rotation applied to data frames; set by reconfigure when dataCallback is
     * present.
     */
    private Orientation callbackConfig;

    /**
     * Set only by stop. While it is false, onDataFrame restarts the preview after each data frame.
     */
    private boolean started;

    /**
     * Sensor orientation from the last setRotation call, passed to setSizeScaled for data frames.
     */
    private int rotation;

    /**
     * Buffers lent to the camera and not yet returned through onPreviewFrame; fillBuffers keeps it
     * at or below N_BUFFERS.
     */
    private int pendingBuffers = 0;

    public PreviewSession(
            @NonNull CameraDevice2 camera,
            @NonNull SurfaceHolder surfaceHolder,
            @Nullable List<PreviewCallback> frameListeners,
            @Nullable EventListener2 dataCallback,
            @NonNull PreviewListener listener,
            @NonNull Handler handler)
    {
        this.camera = camera;
        this.listener = listener;
        this.handler = handler;

        this.surfaceHolder = surfaceHolder;
        this.frameListeners = frameListeners;
        this.dataCallback = dataCallback;
    }

    /**
     * Only swaps the list. Buffer allocation and onPreviewConfigure follow on the next reconfigure
     * that finds no pool.
     */
    void setFrameListeners(@Nullable List<PreviewCallback> frameListeners) {
        this.frameListeners = frameListeners;
    }

    /**
     * Attaches the surface; on failure the error is posted and onPreviewStarted is not.
     */
    void start() {
        try {
            camera.setPreviewSurface(surfaceHolder);
        } catch (final Exception e) {
            notifyError(e);
            return;
        }

        notifyStarted();
    }

    /**
     * A stopPreview error is posted but teardown still runs: buffers are dropped and any pending
     * autofocus completes with false, so its callback is not left waiting.
     */
    void stop() {
        try {
            camera.stopPreview();
        } catch (final Exception e) {
            notifyError(e);
        }

        releaseBuffers();

        notifyAutoFocus(false);

        started = true;

        notifyStopped();
    }

    /**
     * The callback is stored before the request is posted, so a second call made before completion
     * is rejected.
     */
    public void autoFocus(Camera.Area area, Camera.AutoFocusCallback callback) {
        if (null != this.autoFocusCallback) {
            TixelLog.error("CameraCaptureSession1", "auto focus already started");

            return;
        }

        this.autoFocusCallback = callback;

        this.camera.postFocusArea(this, area);
    }

    /**
     * Focus and metering areas are set only where the device allows at least one. Without
     * autofocus support the request completes at once with false; otherwise camera.autoFocus
     * starts it and the callback stays pending until notifyAutoFocus.
     */
    void runAutoFocus(Camera.Area area) {
        try {
            CameraCapabilities caps = this.camera.getCameraInfo();

            if (caps.maxFocusAreas > 0) {
                this.camera.setFocusArea(new Camera.Area[]{
                        area
                });
            }

            if (caps.maxMeteringAreas > 0) {
                this.camera.setMeteringArea(area);
            }

            if (!this.camera.isAutoFocusSupported()) {
                notifyAutoFocus(false);

                return;
            }

            this.camera.autoFocus();
        } catch (final Exception e) {
            notifyError(e);
        }
    }

    /**
     * The field is cleared before the callback runs, so the callback may start a new autoFocus;
     * the Camera argument passed is null.
     */
    void notifyAutoFocus(boolean success) {
        if (null == this.autoFocusCallback) {
            return;
        }

        Camera.AutoFocusCallback callback = this.autoFocusCallback;

        this.autoFocusCallback = null;

        callback.onAutoFocus(success, null);
    }

    public void configure(CameraSettings settings) {
        this.camera.postUpdate(this, settings);
    }

    /**
     * Order matters here. When the preview size changes, the preview is stopped and buffers
     * released before applySettings, so buffers of the old size are not left with the camera.
     * Flags returned by applySettings are applied only after startPreview, and any failure posts
     * the error and returns without onPreviewConfigured.
     */
    void reconfigure(CameraSettings settings) {
        boolean reallocateBuffers = this.camera.isPreviewSizeChanged(settings);

        if (reallocateBuffers) {
            try {
                // A failure to stop is ignored, and applySettings still runs.
                this.camera.stopPreview();
            } catch (final Exception ignored) {

            }

            releaseBuffers();
        }

        int flags;

        try {
            flags = this.camera.applySettings(settings, reallocateBuffers);
        } catch (final Exception e) {
            notifyError(e);

            return;
        }

        CameraCapabilities caps =
                this.camera.getCameraInfo();

        int deviceOrientation = settings.displayOrientation;

        // Rotation code derived from facing and display orientation, stored as the rotation of
        // both configs.
        int format = CameraOrientation.toGraphicsFormat(caps.facing, deviceOrientation);

        if (null != this.frameListeners
                && !this.frameListeners.isEmpty()) {
            // Allocation happens only when there is no pool, so an unchanged preview size keeps
            // the current buffers and skips onPreviewConfigure.
            if (null == this.bufferPool) {
                // Allocate Buffers
                allocateBuffers(settings);

                fillBuffers();

                Orientation config = new Orientation();

                config.width = settings.previewSize[0];
                config.height = settings.previewSize[1];

                config.rotation = format;

                this.previewConfig = config;

                for (PreviewCallback listener : this.frameListeners) {
                    listener.onPreviewConfigure(config);
                }
            }
        }

        // Rebuilt on every reconfigure, unlike previewConfig.
        if (null != this.dataCallback) {
            Orientation config = new Orientation();

            config.width = settings.pictureSize[0];
            config.height = settings.pictureSize[1];

            config.rotation = format;

            this.callbackConfig = config;
        }

        try {
            this.camera.startPreview();
        } catch (final Exception e) {
            notifyError(e);

            return;
        }

        try {
            this.camera.applyFlags(flags);
        } catch (final Exception e) {
            notifyError(e);

            return;
        }

        notifyConfigured();
    }

    public void setRotation(CameraSettings settings) {
        this.rotation = settings.sensorOrientation;

        this.camera.postConfigure(this, settings);
    }

    /**
     * Calls camera.takePicture; an error is posted and nothing else changes.
     */
    void resume(CameraSettings settings) {
        try {
            camera.takePicture();
        } catch (final Exception e) {
            notifyError(e);
        }
    }

    /**
     * Only schedules the camera to clear this session.
     */
    public void release() {
        this.camera.scheduleSessionClear(this);
    }

    /**
     * Called only when bufferPool is null, so no earlier pool is replaced; pendingBuffers restarts
     * at 0.
     */
    private void allocateBuffers(CameraSettings settings) {
        // Allocates 1.5 bytes per pixel of the frame padded by 16 in each dimension. For a
        // 1280x720 preview that is 1296 * 736 * 3 / 2 = 1,430,784 bytes per buffer.
        int needed = ((settings.previewSize[0] + 16) * (settings.previewSize[1] + 16) * 3) / 2;

        // The pool's second callback goes to onBufferReleased, which asks the camera to
        // scheduleStop.
        this.bufferPool = new ObjectPool<ByteBuffer, FrameSlot<ByteBuffer>>(N_BUFFERS, (recycler) -> {
            return createBuffer(needed, recycler);
        }, (buffer) -> {
            PreviewSession.this.onBufferReleased(buffer);
        });

        this.pendingBuffers = 0;
    }

    private static FrameSlot<ByteBuffer> createBuffer(int size, RefCounted.Recycler<ByteBuffer> recycler) {
        return new FrameSlot<>(ByteBuffer.allocate(size), recycler);
    }

    /**
     * Lends buffers until N_BUFFERS are pending, the pool yields null, or the camera rejects one;
     * a rejected slot is not counted.
     */
    private void fillBuffers() {
        while (this.pendingBuffers < N_BUFFERS) {
            FrameSlot<ByteBuffer> frame = this.bufferPool.obtain();

            if (null == frame) {
                break;
            }

            if (this.camera.addPreviewBuffer(frame)) {
                ++this.pendingBuffers; // make a buffer pending
            } else {
                break;
            }
        }
    }

    /**
     * Tops up the camera's buffers when a pool exists; without one there is nothing to lend.
     */
    void drainBuffers() {
        if (null == this.bufferPool) {
            return;
        }

        fillBuffers();
    }

    private void releaseBuffers() {
        this.pendingBuffers = 0; // clear pending buffers
        this.camera.releaseBuffers();

        // Drop the pool so that the next configuration allocates a new one
        this.bufferPool = null;
    }

    void onPreviewFrame(FrameSlot<ByteBuffer> frame) {
        --this.pendingBuffers; // return the pending buffer

        // Monotonic time since boot, stamped before any listener sees the frame.
        frame.setTimestamp(SystemClock.elapsedRealtimeNanos());

        if (this.fpsStartTime == 0) {
            this.fpsStartTime = System.currentTimeMillis();
        }

        ++this.frameCount;

        // Example: with frames every 40 ms, the first frame starts the window and the 26th arrives
        // at 1000 ms with frameCount 26, so fps becomes 26 and a new window starts.
        if (System.currentTimeMillis() - this.fpsStartTime >= 1000) {
            TixelLog.verboseFormat("CameraCaptureSession1", "preview fps = %d", this.frameCount);
            this.fps = this.frameCount;
            this.frameCount = 0;
            this.fpsStartTime = System.currentTimeMillis();
        }

        if (this.frameListeners != null) {
            if (null != this.previewConfig) {
                frame.setSize(this.previewConfig);
            }

            for (PreviewCallback listener : this.frameListeners) {
                listener.onPreviewFrame(frame);
            }
        }

        // Refilling after the listeners gives the camera a buffer back for each one returned.
        fillBuffers();
    }

    /**
     * ByteBuffer.wrap shares the camera's array without copying, and the recycler does nothing, so
     * releasing the frame leaves the array alone.
     */
    void onDataFrame(byte[] data, Object cameraObject) {
        if (null != dataCallback) {
            FrameSlot frame = new FrameSlot(
                    ByteBuffer.wrap(data),
                    (buffer, state) -> recycleBuffer(buffer, state));

            if (null != this.callbackConfig) {
                frame.setSizeScaled(this.callbackConfig, this.rotation);
            }

            dataCallback.onEvent(frame, cameraObject);
        }

        // While started is false, the preview is restarted after every data frame; errors are
        // posted.
        if (!started) {
            try {
                camera.startPreview();
            } catch (final Exception e) {
                notifyError(e);
            }
        }
    }

    private void notifyStarted() {
        this.handler.post(new Runnable(){
            @Override
            public void run() {
                PreviewSession.this.listener.onPreviewStarted(PreviewSession.this);
            }
        });
    }

    private void notifyError(Exception e) {
        this.handler.post(new Runnable(){
            @Override
            public void run() {
                PreviewListener listener = PreviewSession.this.listener;
            }
        });
    }

    private void notifyConfigured() {
        this.handler.post(new Runnable(){
            @Override
            public void run() {
                PreviewSession.this.listener.onPreviewConfigured(PreviewSession.this);
            }
        });
    }

    private void notifyStopped() {
        this.handler.post(new Runnable(){
            @Override
            public void run() {
                PreviewListener listener = PreviewSession.this.listener;
            }
        });
    }

    /**
     * Pool release hook: the object it receives is unused, and the camera is asked to
     * scheduleStop.
     */
    private void onBufferReleased(ObjectPool<?, ?> pool) {
        camera.scheduleStop();
    }

    // Used in lambda
    private static void recycleBuffer(RefCounted buffer, int state) {
        // do nothing
    }
}
