/*
 * Declares the operations on a camera used for preview and recording. These include state queries
 * (id, parameters, open and previewing flags), preview control through a display surface and
 * preview callbacks, focus at a point, zoom, mirroring, display rotation and a recording flag.
 * Lifecycle events go to a Callback set with setCallback, and focus results go to a
 * CompletionHandler.
 */
package com.taobao.tixel.api.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.taopai.media.Orientation;
import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;
import com.taobao.tixel.android.camera.CameraControl;
import com.taobao.tixel.api.recorder.EventListener2;

public interface CameraController {
    int getCameraId();

    CameraParameters getParameters();

    @Nullable
    CameraControl getPictureSize();

    @Nullable
    CameraCharacteristicsKeys getPreviewSize();

    @NonNull
    Orientation getOutputFormat();

    @Deprecated
    boolean isFocusLocked();

    boolean isOpen();

    boolean isPreviewing();

    @Deprecated
    int getSensorOrientation();

    @Deprecated
    int getDisplayOrientation();

    void addPreviewCallback(PreviewCallback cb);

    /**
     * The outcome arrives through callback.onComplete as a boolean together with this controller.
     */
    void autoFocusAt(float sensorX, float sensorY, float sensorSize, CompletionHandler callback);

    void release();

    void removePreviewCallback(PreviewCallback cb);

    @Deprecated
    void setHdrEnabled(boolean enabled);

    /**
     * Passing null is allowed.
     */
    void setCallback(@Nullable Callback cb);

    @Deprecated
    void setSmoothingEnabled(boolean mode);

    void setZoomLevel(int zoom);

    void setRecording(boolean enabled);

    void setPreviewDisplay(SurfaceHolder holder);

    void setDisplayRotation(int rotation);

    void startPreview();

    void stopPreview();

    @Deprecated
    void setSizeChooser(@NonNull SizeChooser mode);

    @Deprecated
    void setSizeSelector(@NonNull SizeSelector mode);

    void setTargetConfig(@Nullable EventListener2 config);

    void setMirrored(boolean mirrored);

    @Deprecated
    void setPreviewCallback(PreviewCallback delegate);

    interface Callback {
        void onConfigure(CameraController cameraController);

        /**
         * what carries an integer code alongside the exception, which is never null.
         */
        void onError(CameraController cameraController, int what, @NonNull Exception e);

        void onOpen(CameraController cameraController);

        void onPreviewStart(CameraController cameraController);

        void onStop(CameraController cameraController);
    }

    interface CompletionHandler {
        void onComplete(boolean result, CameraController camera);
    }
}
