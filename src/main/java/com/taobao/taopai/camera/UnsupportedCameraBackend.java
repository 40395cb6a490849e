/*
 * CameraClient stores its Camera1Controller or Camera2Controller backend under this type. It
 * supplies the controller members that the client keeps to itself, so a backend only has to
 * implement the remaining operations.
 */
package com.taobao.taopai.camera;

import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.camera.SizeChooser;
import com.taobao.tixel.api.camera.SizeSelector;

/**
 * Base for backends: listener, size and orientation calls throw because CameraClient handles them
 * itself; setMirrored and setSmoothingEnabled are silent no-ops.
 */
public abstract class UnsupportedCameraBackend implements CameraController {

    /**
     * CameraClient keeps its own listener and gives each backend an EventForwarder through its
     * constructor instead.
     */
    @Override
    public void setCallback(Callback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSizeChooser(SizeChooser sizeSelector) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSizeSelector(SizeSelector sizeSelector) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isFocusLocked() {
        throw new UnsupportedOperationException();
    }

    /**
     * CameraClient forwards setMirrored to the backend, so mirroring has no effect unless a
     * subclass overrides this.
     */
    @Override
    public void setMirrored(boolean enabled) {
    }

    @Override
    public void setSmoothingEnabled(boolean enabled) {
    }

    /**
     * CameraClient.getCameraId forwards to the backend, so a subclass must override this or that
     * call throws.
     */
    @Override
    public int getCameraId() {
        throw new UnsupportedOperationException();
    }

    /**
     * CameraClient derives sensor and display orientation from getOutputFormat and does not call
     * these on the backend.
     */
    @Override
    public int getSensorOrientation() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getDisplayOrientation() {
        throw new UnsupportedOperationException();
    }

}
