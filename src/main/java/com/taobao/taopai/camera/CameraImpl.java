package com.taobao.taopai.camera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.PictureStrategy;
import com.taobao.tixel.api.android.camera.VideoStrategy;

/**
 * Base of the video SDK's camera back ends (v1.Camera1, v2.Camera2): the optional CameraClient
 * calls below throw UnsupportedOperationException unless a back end overrides them, as the device
 * camera's internal CameraImpl does.
 */
public abstract class CameraImpl implements CameraClient {

    @Override
    public void setCallback(@Nullable Callback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVideoStrategy(@NonNull VideoStrategy strategy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPictureStrategy(@NonNull PictureStrategy strategy) {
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

    @Override
    public boolean hasFlashlight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPermissionGranted(boolean isGranted) {
        throw new UnsupportedOperationException();
    }
}
