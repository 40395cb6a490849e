package com.taobao.tixel.api.android.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.device.camera.media.ImageDescription;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.device.camera.media.ImageCaptureObserver;

/**
 * Camera operations.
 */
public interface CameraClient {

    /**
     * A null callback is allowed and stops further callback events.
     */
    void setCallback(@Nullable Callback callback);


    /*
     * Captures
     */

    void addOutputTarget(SurfaceHolder surfaceHolder);

    void start();

    void stop();

    /**
     * <p>Acquire the preview parameters. namely, the size and pixel format.
     */
    @NonNull
    ImageDescription getPreviewImageDescription();

    // jpeg
    void setPictureCaptureObserver(@Nullable ImageCaptureObserver observer);

    /**
     * <p>Take a picture
     */
    void takePicture();

    /*
     * Preview stuff
     */

    void addCameraPreviewReceiver(PreviewReceiver previewReceiver);

    void removeCameraPreviewReceiver(PreviewReceiver previewReceiver);

    /**
     * @deprecated reserved
     */
    @Deprecated
    int getPreviewDisplayWidth();

    /**
     * @deprecated reserved
     */
    @Deprecated
    int getPreviewDisplayHeight();

    /**
     * Negative or out-of-range coordinates are not checked in this interface.
     */
    void autoFocus(float x, float y, float ration, AutoFocusCallback cb);

    boolean isAutoFocusActive();

    /**
     * Integer keys it accepts are listed in CaptureParameterSet.
     */
    CaptureParameterSet getCaptureParameterSetAdapter();

    @Nullable
    StreamConfiguration getActiveStreamConfiguration();

    @Nullable
    CameraCharacteristicSet getActiveCameraCharacteristicSet();


    /*
     * Lens
     */

    /**
     * @param zoomIn zoomIn if true, zoomOut otherwise
     */
    void zoom(boolean zoomIn);

    /*
     * Misc
     */

    boolean hasFrontFacingCamera();

    @Deprecated
    boolean hasFlashlight();
    @Deprecated
    void setFlashlight(boolean on);

    /**
     * {@link android.view.Display#getRotation()}
     * <ul><li>{@link android.view.Surface#ROTATION_0}</li>
     * <li>{@link android.view.Surface#ROTATION_90}</li>
     * <li>{@link android.view.Surface#ROTATION_180}</li>
     * <li>{@link android.view.Surface#ROTATION_270}</li></ul>
     */
    void setDisplayRotation(int value);

    int getFacing();

    /**
     * <p>Specify which camera to use
     *
     * @param value {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_FRONT} or {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK}.
     */
    void setFacing(int value);

    /*
     * Config
     */
    /**
     * <p>Provide a hint that this session is used for {@link android.media.MediaRecorder}.
     */
    @Deprecated
    void setRecordingHint(boolean value);

    /**
     * <h2>DEPRECATED</h2>
     * <p>choose device preview size.
     * <p>advised by {@link android.hardware.Camera.Parameters#getSupportedPreviewSizes()}
     */
    @Deprecated
    void setVideoStrategy(@NonNull VideoStrategy strategy);

    /**
     * <h2>DEPRECATED</h2>
     */
    @Deprecated
    void setPictureStrategy(@NonNull PictureStrategy strategy);

    /**
     * <h2>DEPRECATED</h2>
     * <p>Specify a preview frame receiver
     */
    @Deprecated
    void setPreviewCaptureObserver(PreviewReceiver obs);

    void setPermissionGranted(boolean isGranted);

    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CameraClient camera);
    }

    interface Callback {
        void onOpen(CameraClient camera);

        void onConfigure(CameraClient camera);

        void onPreviewStart(CameraClient camera);

        void onStop(CameraClient client);

        /**
         * The exception is always non-null, and errorCode comes with it.
         */
        void onError(CameraClient client, int errorCode, @NonNull Exception e);
    }

}
