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
        void onOpened(CameraApi camera);

        void onClosed(CameraApi camera);

        void onError(CameraApi camera, int type, Exception e);

        /** The output sizes and orientations of the device changed. */
        void onConfigChanged(CameraApi camera);

        /** The preview of a new session runs. */
        void onPreviewReady(CameraApi camera);
    }

    interface FrameListener {
        void onPreviewFrame(FrameSource<?> frame);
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

    void setPreviewDisplay(SurfaceHolder holder);

    void setFacing(int facing);

    int getFacing();

    boolean hasBackCamera();

    String getCameraId();

    CameraFacade getCameraHandle();

    int getSensorRotation();

    Pair<Integer, Integer> getFpsRange();

    int getPreviewWidth();

    int getPreviewHeight();

    PreviewParams getPreviewSettings();

    FrameConfig getPreviewFrame();

    CameraStats getParameterListener();

    void setVideoMode(boolean enabled);

    void setBrightness(int value);

    int getBrightness();

    void setFlashMode(int mode);

    int getFlashMode();

    void setAutoFocus(boolean enabled);

    void focusAt(float x, float y, float radius, AutoFocusCallback callback);

    void cancelAutoFocus();

    void setFocusArea(FrameListener areas);

    void zoom(boolean direction);

    Range<Float> getZoomRange();

    void setZoom(float zoom);

    float getZoom();

    Map<String, String> getParameters();

    void setParameters(String params);
}
