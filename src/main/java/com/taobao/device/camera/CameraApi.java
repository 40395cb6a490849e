package com.taobao.device.camera;

import android.support.annotation.NonNull;
import android.util.Pair;
import android.util.Range;
import android.view.SurfaceHolder;

import com.taobao.device.camera.camera1.CameraCapabilities;
import com.taobao.device.camera.frame.FrameConfig;
import com.taobao.device.camera.frame.FrameSource;

import java.util.Map;

/**
 * A camera device (camera1, camera2 and the dual controller implement it). Its callbacks: the
 * CameraCallback hears about the device's state, a FrameListener gets the preview frames.
 */
public interface CameraApi {

    interface CameraCallback {
        void onCameraOpened(CameraApi camera);

        void onCameraClosed(CameraApi camera);

        void onCameraError(CameraApi camera, int type, Exception e);

        /** The output sizes and orientations of the device changed. */
        void onConfigured(CameraApi camera);

        /** The preview of a new session runs. */
        void onPreviewStarted(CameraApi camera);
    }

    interface FrameListener {
        void onFrame(FrameSource<?> frame);
    }

    /** Told whether an auto-focus request of the camera succeeded. */
    interface AutoFocusCallback {
        void onAutoFocus(boolean success, CameraApi camera);
    }

    boolean isCamera2();

    boolean isSupported();

    void setCameraCallback(CameraCallback cameraCallback);

    void setCapabilities(@NonNull CameraCapabilities cameraCapabilities);

    void open(int cameraId, int flags, CameraCallback cameraCallback, SurfaceHolder surfaceHolder);

    void start();

    void stop();

    void setSurfaceHolder(SurfaceHolder holder);

    void setCameraFacing(int facing);

    int getFacing();

    boolean hasFrontCamera();

    String getCameraId();

    CameraFacade getCameraInfo();

    int getFps();

    Pair<Integer, Integer> getFpsRange();

    int getPreviewWidth();

    int getPreviewHeight();

    PreviewParams getOutputSizes();

    FrameConfig getPreviewSize();

    CameraStats getParameterSetter();

    void setHighQuality(boolean highQuality);

    void setBrightness(int value);

    int getBrightness();

    void setFlashMode(int mode);

    int getFlashMode();

    void setAutoFocus(boolean enabled);

    void focusAt(float x, float y, float radius, AutoFocusCallback callback);

    void cancelAutoFocus();

    void setFrameListener(FrameListener listener);

    void setZoom(boolean direction);

    Range<Float> getZoomRange();

    void setZoom(float zoom);

    float getZoom();

    Map<String, String> getParameters();

    void setParameters(String params);
}
