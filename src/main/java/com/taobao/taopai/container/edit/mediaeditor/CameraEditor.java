/*
 * Exposes camera controls, namely switching facing, querying facing and front-camera support,
 * reading and setting the flash, the camera state and the camera client, by forwarding each call
 * to the compositor context. None of these methods check the context for null, so the editor must
 * be built with a non-null one.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * 相机对象，
 */

public class CameraEditor implements IMediaEditor {
    public static final String CAMERA_STATE_OPEN = "camera_state_open";
    public static final String CAMERA_STATE_CONFIGURE = "camera_state_configure";
    public static final String CAMERA_STATE_PREVIEWSTART = "camera_state_previewStart";
    public static final String CAMERA_STATE_STOP = "camera_state_stop";

    private CompositorContext mCompositor;

    public CameraEditor(CompositorContext mCompositor) {
        this.mCompositor = mCompositor;
    }

    /**
     * Switching is left entirely to the compositor; the resulting facing can be read back with
     * getCameraFacing.
     */
    public void switchCameraFacing() {
        //切换前后摄像头
        mCompositor.switchCamera();
    }

    public boolean hasFrontFacingCamera() {
        //判断是否有前置摄像头
        return mCompositor.hasFrontFacingCamera();
    }

    public int getCameraFacing() {
        //获取摄像头的朝向
        return mCompositor.getCameraFacing();
    }

    public boolean isFlashOn() {
        //判断闪光灯的状态
        return mCompositor.isFlashOn();
    }

    public boolean isFlashLightEnable() {
        return mCompositor.isFlashLightEnable();
    }

    public void setFlashOn(boolean on) {
        mCompositor.setFlashOn(on);
    }


    public String getCameraState() {
        return mCompositor.getCameraState();
    }

    public CameraClient getCameraClient () {
        return mCompositor.getCameraClient();
    }


    @Override
    public void commit() {

    }
}
