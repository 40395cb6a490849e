// Stand-in for the laifeng capture SDK's camera controller
// (com.youku.laifeng.capture.controller.CameraController), on the platform's android.hardware.Camera:
// it opens the configured camera onto the capture's SurfaceTexture and answers 0, or 1 (the
// capture's CAMERA_ERROR) when no camera opens.
package com.youku.laifeng.capture.controller;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.youku.laifeng.capture.camera.CameraInfo;
import com.youku.laifeng.capture.configuration.CameraConfiguration;

public class CameraController {
    private static final int CAMERA_ERROR = 1;

    private Camera mCamera;
    private SurfaceTexture mSurfaceTexture;
    private Camera.PreviewCallback mPreviewCallback;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private CameraInfo mCameraInfo;

    public void setCameraConfiguration(CameraConfiguration configuration) {
        mFacing = configuration.facing;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
    }

    public synchronized int startPreview() {
        if (mCamera != null) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != mFacing) {
                continue;
            }
            try {
                mCamera = Camera.open(id);
                mCamera.setPreviewTexture(mSurfaceTexture);
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
                mCamera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
                mCamera.startPreview();
                mCameraInfo = new CameraInfo();
                mCameraInfo.cameraFacing = info.facing;
                mCameraInfo.cameraWidth = size.width;
                mCameraInfo.cameraHeight = size.height;
                return 0;
            } catch (Exception e) {
                stopPreview();
                return CAMERA_ERROR;
            }
        }
        return CAMERA_ERROR;
    }

    public synchronized void stopPreview() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public int changeCamera() {
        stopPreview();
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        return startPreview();
    }

    public synchronized void flash(boolean on) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    public CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    public void release() {
        stopPreview();
    }
}
