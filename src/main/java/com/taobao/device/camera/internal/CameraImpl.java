/*
 * Supplies default bodies for five CameraClient methods, each throwing
 * UnsupportedOperationException, so a subclass has to override whichever of them it supports.
 */
package com.taobao.device.camera.internal;

import android.support.annotation.NonNull;

import com.taobao.device.camera.CameraClient;
import com.taobao.device.camera.VideoStrategy;

/**
 * Declared abstract, so it is never instantiated directly; CameraClient methods that are not given
 * bodies here are left for subclasses to implement.
 */
public abstract class CameraImpl implements CameraClient {

    @Override
    public void setCallback(Callback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVideoStrategy(@NonNull VideoStrategy strategy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFacing() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPreviewDisplayWidth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPreviewDisplayHeight() {
        throw new UnsupportedOperationException();
    }
}
