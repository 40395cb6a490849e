/*
 * Defines a base camera device for the CameraApi interface: isCamera2 reports false, and every
 * other method here throws UnsupportedOperationException. A concrete device extends this class and
 * overrides only the operations it actually supports, so any call it leaves alone fails loudly at
 * runtime instead of silently doing nothing.
 */
package com.taobao.device.camera.base;

import android.support.annotation.NonNull;
import android.util.Range;
import android.view.SurfaceHolder;

import com.taobao.device.camera.CameraApi;
import com.taobao.device.camera.camera1.CameraCapabilities;

import java.util.Map;

public abstract class AbstractCameraDevice implements CameraApi {
    /**
     * Reports false so that callers can tell this device family apart from one that answers true.
     */
    @Override
    public boolean isCamera2() {
        return false;
    }

    @Override
    public void setCameraCallback(CameraApi.CameraCallback cameraCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCapabilities(@NonNull CameraCapabilities cameraCapabilities) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFacing() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPreviewWidth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPreviewHeight() {
        throw new UnsupportedOperationException();
    }

    /**
     * Subclasses that open a camera some other way, for example through a start method, can leave
     * this unsupported; a call then fails with an exception.
     */
    @Override
    public void open(int cameraId, int flags, CameraApi.CameraCallback cameraCallback, SurfaceHolder surfaceHolder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFlashMode(int mode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFlashMode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancelAutoFocus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Range<Float> getZoomRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setZoom(float zoom) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> getParameters() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setParameters(String params) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getZoom() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCameraId() {
        throw new UnsupportedOperationException();
    }
}
