package com.taobao.device.camera.camera1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraApi;
import com.taobao.device.camera.CameraUtils;
import com.taobao.device.camera.frame.FrameBuffer;
import com.taobao.device.camera.frame.FrameConfig;
import com.taobao.device.camera.frame.FrameSource;
import com.taobao.device.log.CameraLogger;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Wraps one Camera1 preview session: pushes preview/focus/parameter changes to the device and
 * reports start, configure and errors through callbacks posted on the given handler.
 */
public class CaptureSession {


    public interface SessionCallback {
        void onStarted(CaptureSession cam);

        void onConfigured(CaptureSession cam);
    }


    private final CameraDevice2 camera;

    private final Handler handler;
    private final SessionCallback callback;


    private List<CameraApi.FrameListener> frameListeners;
    private FrameConfig frameInfo;
    private FrameBuffer secondaryConfig;
    private FrameConfig sideFrameInfo;
    /**
     * Created only while frame listeners exist; set back to null by releaseBuffers so the next
     * applyConfig builds a pool sized for the new preview.
     */
    private com.taobao.device.utils.ObjectRecycler<ByteBuffer, FrameSource<ByteBuffer>> bufferPool;
    private int frameCount = 0;
    private int previewFps = 0;
    private long fpsWindowStart = 0;
    /**
     * Count of buffers handed to the camera and not yet returned through onFrameAvailable;
     * fillBufferPool keeps it at no more than 3.
     */
    private int pendingBuffers = 0;
    private boolean closing;

    private final SurfaceHolder surfaceHolder;

    int getPreviewFps() {
        return previewFps;
    }

    void setFrameListeners(@Nullable List<CameraApi.FrameListener> listeners) {
        this.frameListeners = listeners;
    }

    private int frameOrientation;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CaptureSession(@NonNull CameraDevice2 c,
                          @NonNull SurfaceHolder previewHolder,
                          @Nullable List<CameraApi.FrameListener> frameListeners,
                          @Nullable FrameBuffer secondaryConfig,
                          @NonNull SessionCallback cb,
                          @NonNull Handler h) {
        camera = c;
        callback = cb;
        handler = h;
        this.surfaceHolder = previewHolder;
        this.frameListeners = frameListeners;
        this.secondaryConfig = secondaryConfig;
    }

    /**
     * Sets the preview surface and reports started; it does not start the preview itself,
     * applyConfig does that.
     */
    void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception ex) {
            this.notifyError(ex);
            return;
        }
        notifyOpened();
    }


    /**
     * Stops the preview, drops the buffers, fails any pending focus request, then marks closing so
     * onRawFrame will not restart the preview.
     */
    void close() {
        try {
            camera.stopPreview();
        } catch (Exception ex) {
            notifyError(ex);
        }
        this.releaseBuffers();
        notifyAutoFocus(false);
        closing = true;
        notifyClosed();
    }


    /**
     * Only one focus request runs at a time; a second call while one is pending is logged and
     * dropped, and its callback is never called.
     */
    public void autoFocus(final Camera.Area focusedArea, final Camera.AutoFocusCallback c) {
        if (this.autoFocusCallback != null) {
            CameraLogger.error("CameraCaptureSession1", "auto focus already started");
            return;
        }
        autoFocusCallback = c;
        camera.postFocusArea(this, focusedArea);
    }

    /**
     * Focus and metering areas are set only when the device reports room for at least one; without
     * autofocus support the pending callback is reported as failed at once.
     */
    void focusOnArea(Camera.Area focusedArea) {
        try {
            CameraCapabilities properties = camera.getCameraInfo();
            if (properties.maxFocusAreas > 0) {
                camera.setFocusAreas(new Camera.Area[]{focusedArea});
            }
            if (properties.maxMeteringAreas > 0) {
                camera.setMeteringAreas(focusedArea);
            }
            if (!camera.supportsAutoFocus()) {
                notifyAutoFocus(false);
                return;
            }
            camera.autoFocus();
        } catch (Exception ex) {
            notifyError(ex);
        }
    }

    /**
     * Clears the stored callback before calling it, so the callback may start a new autoFocus and
     * a second notification is ignored.
     */
    void notifyAutoFocus(boolean success) {
        final Camera.AutoFocusCallback cb = autoFocusCallback;
        if (cb == null) {
            return;
        }
        autoFocusCallback = null;
        cb.onAutoFocus(success, null);
    }

    public void configure(CameraParams cp) {
        this.camera.postSetParams(this, cp);
    }

    /**
     * A preview size change needs the preview stopped and the old buffers dropped first, since
     * their size came from the old preview.
     */
    void applyConfig(CameraParams params) {
        boolean changed = camera.previewSizeChanged(params);
        if (changed) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            this.releaseBuffers();
        }

        int zoom;
        try {
            zoom = camera.applyParams(params, changed);
        } catch (Exception ex) {
            notifyError(ex);
            return;
        }

        CameraCapabilities cameraInfo = camera.getCameraInfo();

        final int rotation = params.displayOrientation;
        final int facing = cameraInfo.facing;
        final int orientation = CameraUtils.getFrameOrientation(facing, rotation);
        // Pool and frame config are built only once per buffer lifetime; after a size change
        // releaseBuffers has nulled the pool, so they are rebuilt here.
        if (frameListeners != null && !frameListeners.isEmpty() && this.bufferPool == null) {
            createBufferPool(params);
            fillBufferPool();
            FrameConfig info = new FrameConfig();
            info.width = params.previewSize[0];
            info.height = params.previewSize[1];
            info.rotation = orientation;

            frameInfo = info;
            for (CameraApi.FrameListener listener : frameListeners) {
            }
        }

        if (secondaryConfig != null) {
            FrameConfig info = new FrameConfig();
            info.width = params.pictureSize[0];
            info.height = params.pictureSize[1];
            info.rotation = orientation;

            sideFrameInfo = info;
        }

        // Preview must be running before zoom flags are applied; either failure reports an error
        // and skips onConfigured.
        try {
            camera.startPreview();
        } catch (Exception ex) {
            notifyError(ex);
            return;
        }
        try {
            camera.applyZoomFlags(zoom);
        } catch (Exception ex) {
            notifyError(ex);
            return;
        }

        notifyConfigured();
    }

    public void startSession() {
        this.camera.setSessionAsync(this);
    }

    private void createBufferPool(CameraParams params) {
        // YUV 4:2:0 sized buffer, each dimension padded by 16
        final int bufferSize = (params.previewSize[0] + 16) * (params.previewSize[1] + 16) * 3 / 2;
        bufferPool = new com.taobao.device.utils.ObjectRecycler<ByteBuffer, FrameSource<ByteBuffer>>(3,
                bufferListener -> allocateFrame(bufferSize, bufferListener),
                error -> CaptureSession.this.onPoolError(error));
        pendingBuffers = 0;
    }

    private static FrameSource<ByteBuffer> allocateFrame(final int bufferSize, final com.taobao.device.utils.AtomicRefCounted.Recycler listener) {
        return new FrameSource<>(ByteBuffer.allocate(bufferSize), listener);
    }

    /**
     * Stops early when the pool has nothing free or the camera refuses a buffer; later calls try
     * again.
     */
    private void fillBufferPool() {
        // 最多同一时间存在3个预览Buffer
        while (this.pendingBuffers < 3) {
            FrameSource<ByteBuffer> frame = bufferPool.acquire();
            if (frame == null) {
                break;
            }
            final boolean accepted = camera.addPreviewBuffer(frame);
            if (!accepted) {
                break;
            }
            ++pendingBuffers;
        }
    }

    /**
     * No-op when no pool exists, i.e. with no frame listeners or after release.
     */
    void refillBuffers() {
        if (bufferPool == null) {
            return;
        }
        fillBufferPool();
    }

    private static void onBufferReady(final com.taobao.device.utils.AtomicRefCounted bf, final int index) {
    }

    /**
     * On a pool error, asks the device to schedule another frame request.
     */
    private void onPoolError(com.taobao.device.utils.ObjectRecycler<?, ?> pool) {
        this.camera.scheduleFrameRequest();
    }

    /**
     * Resets the counter together with clearing the camera's queue so they stay in step.
     */
    private void releaseBuffers() {
        this.pendingBuffers = 0;
        camera.clearPreviewBuffers();
        bufferPool = null;
    }


    /**
     * 注意：相机会尽量保持3帧的Buffer，使用完需要释放，否则会造成Buffer无法被填充的情况
     */
    void onFrameAvailable(FrameSource<ByteBuffer> frame) {
        // This buffer is no longer queued on the camera; refilled at the end of this method.
        --pendingBuffers;
        frame.setTimestamp(SystemClock.elapsedRealtimeNanos());

        // Counts frames over windows of at least one second; previewFps holds the last full
        // window's count, 0 until the first window ends.
        if (fpsWindowStart == 0L) {
            fpsWindowStart = System.currentTimeMillis();
        }
        ++frameCount;
        if (System.currentTimeMillis() - fpsWindowStart >= 1000) {
            CameraLogger.info("CameraCaptureSession1", "preview fps = %d", frameCount);
            previewFps = frameCount;
            frameCount = 0;
            fpsWindowStart = System.currentTimeMillis();
        }

        if (frameListeners != null) {
            if (frameInfo != null) {
                frame.applyFrameSize(frameInfo);
            }
            for (CameraApi.FrameListener listener : frameListeners) {
                listener.onPreviewFrame(frame);
            }
        }

        fillBufferPool();
    }

    /**
     * Taking a picture stops the Camera1 preview, so it is restarted here unless the session is
     * closing.
     */
    void onRawFrame(byte[] frame, Object cam) {
        if (secondaryConfig != null) {
            ByteBuffer buffer = ByteBuffer.wrap(frame);
            FrameSource imageFrame = new FrameSource<>(buffer, CaptureSession::onBufferReady);
            if (sideFrameInfo != null) {
                imageFrame.applyFrameSizeWithRotation(sideFrameInfo, frameOrientation);
            }
        }
        if (!closing) {
            try {
                camera.startPreview();
            } catch (Exception ex) {
                notifyError(ex);
            }
        }
    }

    private void notifyOpened() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted(CaptureSession.this);
            }
        });
    }

    private void notifyError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void notifyConfigured() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConfigured(CaptureSession.this);
            }
        });
    }

    private void notifyClosed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


}
