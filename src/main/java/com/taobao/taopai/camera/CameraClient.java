/*
 * Wraps a camera backend chosen once in the constructor and forwards most controller calls to it.
 * Camera2Controller is used on Lollipop and later when no camera reports the legacy hardware level
 * and flag bit 0x1 is clear; otherwise Camera1Controller is used. The backend reports lifecycle
 * events through an EventForwarder, which relays them to the optional open callback and the
 * registered Callback. On open, the stored preview size chooser and photo size selector are
 * applied to sizes read from the backend's metadata, so both must be set before the camera opens.
 * A CaptureTimer reports the time to the first preview and, through TimedCallback, the time of
 * each capture.
 */
package com.taobao.taopai.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;

import com.taobao.taopai.camera.capture.Camera2Controller;
import com.taobao.taopai.camera2.Camera1Controller;
import com.taobao.taopai.media.FrameSlot;
import com.taobao.taopai.media.Orientation;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;
import com.taobao.tixel.android.camera.CameraControl;
import com.taobao.tixel.android.camera.CameraMetadataReader;
import com.taobao.tixel.api.function.ValueConsumer;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.camera.CameraParameters;
import com.taobao.tixel.api.camera.CameraTag;
import com.taobao.tixel.api.camera.PreviewCallback;
import com.taobao.tixel.api.camera.SizeChooser;
import com.taobao.tixel.api.camera.SizeSelector;
import com.taobao.tixel.api.recorder.EventListener2;
import com.taobao.tixel.log.TixelLog;

/**
 * The listener, size choosers and orientation queries are handled here because the backend base
 * class throws on those calls.
 */
public final class CameraClient implements CameraController {
    private final ErrorReporter tracker = TrackerConstants.TRACKER;
    /**
     * The timer starts counting when the client is built, so the first-preview time includes
     * backend creation and camera open.
     */
    private CaptureTimer timer = new CaptureTimer(tracker);
    /**
     * Receives this client on every open event, before the listener is told.
     */
    private final ValueConsumer<? super CameraClient> openCallback;

    private Callback listener;
    private SizeChooser previewSizeSelector;
    private SizeSelector photoSizeSelector;

    private UnsupportedCameraBackend backend;

    /**
     * Passed as the orientation argument to the photo size selector; it starts at 0 and no method
     * here assigns it.
     */
    private int orientation = 0;

    /**
     * Cleared on a preview start only when recorder is non-null.
     */
    private boolean firstPreview = true;

    /**
     * Set in release() and used as the starting point for the capture time that TimedCallback
     * reports.
     */
    private long openedAtMs;

    private CameraTag recorder;

    /**
     * Bit 0x1 of flags forces Camera1 and bit 0x10 turns on focus lock for Camera2;
     * Camera1Controller receives the whole flags value. For example, flags 0x11 on a non-legacy
     * Lollipop device still selects Camera1.
     */
    public CameraClient(Context context, @NonNull Handler handler, final int flags, @Nullable ValueConsumer<? super CameraClient> openCallback) {
        this.openCallback = openCallback;

        final boolean useCamera1 = (flags & 1) != 0;

        if (useCamera2(context) && !useCamera1) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            boolean useFocusLock = (flags & 0x10) != 0;
            // Each backend gets its own EventForwarder, so its events reach this client's notify
            // methods.
            backend = new Camera2Controller(manager, new EventForwarder(), handler, tracker, useFocusLock);
        } else {
            backend = new Camera1Controller(new EventForwarder(), handler, flags);
        }

        TixelLog.debug("CameraClient", "Camera = " + backend.toString());
    }

    @Override
    public void setCallback(Callback callback) {
        this.listener = callback;
    }

    private boolean useCamera2(Context context) {
        // The SDK check runs first, so isLegacyHardware, which needs the Camera2 APIs, is only
        // reached on Lollipop and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isLegacyHardware(context);
    }

    // Any legacy-level camera, or a failure to read the level, keeps the Camera1 backend.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isLegacyHardware(Context context) {
        try {
            final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            final String[] cameraIds = manager.getCameraIdList();

            for (String cameraId : cameraIds) {
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                // A missing level makes the unboxing throw; the catch below then treats that
                // camera as legacy too.
                final int hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                TixelLog.debug("CameraClient", "HardwareLevel = " + hardwareLevel);

                if (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return true;
                }
            }
        } catch (Throwable t) {
            TixelLog.errorWithThrowable("CameraClient", "unable to read hardware level", t);
            return true;
        }
        return false;
    }

    @Override
    public void setMirrored(boolean enabled) {
        backend.setMirrored(enabled);
    }

    @Override
    public void setDisplayRotation(int rotation) {
        backend.setDisplayRotation(rotation);
    }

    @Override
    public CameraCharacteristicsKeys getPreviewSize() {
        return backend.getPreviewSize();
    }

    @Override
    @Nullable
    public CameraControl getPictureSize() {
        return backend.getPictureSize();
    }

    @Override
    public void setSizeSelector(SizeSelector selector) {
        this.photoSizeSelector = selector;
    }

    @Override
    public void startPreview() {
        backend.startPreview();
    }

    @Override
    public void stopPreview() {
        backend.stopPreview();
    }

    @Override
    public void release() {
        // Capture times reported later are measured from this moment.
        openedAtMs = SystemClock.elapsedRealtime();
        backend.release();
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        backend.setPreviewDisplay(holder);
    }

    @Override
    public void setHdrEnabled(boolean enabled) {
        backend.setHdrEnabled(enabled);
    }

    @Override
    public boolean isFocusLocked() {
        // Reports whether the backend's keys support key 1, and false when the backend has no
        // keys.
        final CameraCharacteristicsKeys cc = getPreviewSize();
        if (cc != null) {
            return cc.isKeySupported(1);
        }
        return false;
    }

    @Override
    public void setZoomLevel(int level) {
        backend.setZoomLevel(level);
    }

    @Override
    public int getCameraId() {
        return backend.getCameraId();
    }

    @Override
    public void setRecording(boolean recording) {
        backend.setRecording(recording);
    }

    @Override
    public void autoFocusAt(float x, float y, float radius, CompletionHandler handler) {
        backend.autoFocusAt(x, y, radius, handler);
        TixelLog.info("CameraClient", "autoFocus");
    }

    @Override
    public boolean isOpen() {
        return backend.isOpen();
    }

    @Override
    public boolean isPreviewing() {
        return backend.isPreviewing();
    }

    @Override
    public Orientation getOutputFormat() {
        return backend.getOutputFormat();
    }

    @Override
    public int getSensorOrientation() {
        // Returns 0 while the backend has no output format.
        final Orientation config = backend.getOutputFormat();
        return null != config ? config.getDisplayWidth() : 0;
    }

    @Override
    public int getDisplayOrientation() {
        final Orientation config = backend.getOutputFormat();
        return null != config ? config.getDisplayHeight() : 0;
    }

    @Override
    public void setSizeChooser(SizeChooser sizeSelector) {
        this.previewSizeSelector = sizeSelector;
    }

    @Override
    public void setSmoothingEnabled(boolean enabled) {
        backend.setSmoothingEnabled(enabled);
    }

    @Override
    public void setPreviewCallback(PreviewCallback callback) {
        backend.setPreviewCallback(callback);
    }

    @Override
    public void addPreviewCallback(PreviewCallback callback) {
        backend.addPreviewCallback(callback);
    }

    @Override
    public void removePreviewCallback(PreviewCallback callback) {
        backend.removePreviewCallback(callback);
    }

    @Override
    public void setTargetConfig(EventListener2 targetConfig) {
        // Wraps the listener so that every delivered frame also triggers a capture-time report.
        backend.setTargetConfig(new TimedCallback(targetConfig));
    }

    @Override
    public CameraParameters getParameters() {
        return backend.getParameters();
    }

    /**
     * Tells the open callback first and then the listener, and only afterwards applies the size
     * choices. The preview size comes from the metadata's SurfaceTexture sizes and is written with
     * setValues. The photo size is picked from the JPEG sizes together with the current control
     * values and the orientation. If the backend has no keys, sizes are left unchanged.
     */
    private void notifyOpened() {
        if (null != this.openCallback) {
            this.openCallback.accept(this);
        }

        if (null != this.listener) {
            this.listener.onOpen(this);
        }

        final CameraControl control = getPictureSize();
        final CameraCharacteristicsKeys keys = getPreviewSize();

        if (null == keys) {
            return;
        }

        // Slot 5 of the keys is cast to the metadata reader; the cast throws if it holds any other
        // type.
        final CameraMetadataReader characteristics = (CameraMetadataReader) keys.getValue(5);

        if (null != this.previewSizeSelector) {
            final int[][] sizes = characteristics.getClassArray(SurfaceTexture.class);

            if (null != sizes) {
                final int[] chosenSize = this.previewSizeSelector.choose(sizes);

                if (null != chosenSize) {
                    control.setValues(chosenSize);
                }
            }
        }

        if (null != this.photoSizeSelector) {
            final int[][] sizes = characteristics.getIntArray(ImageFormat.JPEG);

            if (null != sizes) {
                // control.getValues() is read after the preview size has been applied above, so
                // the photo selector sees that choice.
                control.setRanges(this.photoSizeSelector.selectSize(sizes, control.getValues(), this.orientation));
            }
        }
    }

    private void notifyPreviewStarted() {
        if (null != this.listener) {
            this.listener.onPreviewStart(this);
        }

        if (this.recorder != null && this.firstPreview) {
            this.firstPreview = false;
        }
    }

    private void notifyStopped() {
        if (null != this.listener) {
            this.listener.onStop(this);
        }
    }

    private void notifyConfigured() {
        if (null != this.listener) {
            this.listener.onConfigure(this);
        }
    }

    private void notifyError(int type, Exception error) {
        if (null != this.listener) {
            this.listener.onError(this, type, error);
        }
    }

    /**
     * The controller argument from the backend is ignored, so listeners always receive this client
     * instead of the backend.
     */
    private class EventForwarder implements Callback {
        @Override
        public void onOpen(CameraController c) {
            notifyOpened();
        }

        @Override
        public void onPreviewStart(CameraController c) {
            notifyPreviewStarted();
            // The timer reports only the first preview start of this client; later starts are
            // ignored by its reported flag.
            timer.reportFirstPreview();
        }

        @Override
        public void onStop(CameraController c) {
            notifyStopped();
        }

        @Override
        public void onConfigure(CameraController c) {
            notifyConfigured();
        }

        @Override
        public void onError(CameraController c, int type, Exception e) {
            notifyError(type, e);
        }

    }


    /**
     * Calls the wrapped listener first, then reports elapsed milliseconds since openedAtMs, tagged
     * "camera1" or "camera2" by backend type.
     */
    private class TimedCallback extends EventListener2 {
        private EventListener2 delegate;

        public TimedCallback(EventListener2 callback) {
            delegate = callback;
        }

        @Override
        public void onEvent(@NonNull FrameSlot<?> frame, @Nullable Object description) {
            delegate.onEvent(frame, description);

            if (null != timer) {
                timer.reportCapture(
                        backend instanceof Camera1Controller ? "camera1" : "camera2",
                        SystemClock.elapsedRealtime() - openedAtMs);
            }
        }
    }
}
