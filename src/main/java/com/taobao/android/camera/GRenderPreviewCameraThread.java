/*
 * Starts the camera preview from a GL render thread by binding the opened camera to a new
 * SurfaceTexture backed by a freshly generated GL texture, and derives a rotation code from the
 * camera's display orientation and the device rotation. startPreview queues its work with
 * runOnDraw and then calls requestRender so that the work runs on the next draw. The queued work
 * retries until the source camera reports its native side created and a camera is available,
 * giving up after previewRetryCount retries. mHasStarted records a running preview; stopping or
 * releasing clears it. Each openCamera override recomputes mRotation once the camera is open.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.taobao.android.kaleido.GRenderContext;
import com.taobao.android.kaleido.GRenderSourceCamera;

import java.io.IOException;

public class GRenderPreviewCameraThread extends CameraThread {

    private final GRenderSourceCamera mSourceCamera;

    private SurfaceTexture mSurfaceTexture = null;
    private int mSurfaceTextureId = 0;

    /**
     * Rotation code 0 to 7 written by updateRotation on each camera open and returned by
     * getRotation.
     */
    private volatile int mRotation;
    /**
     * Expected to hold a Surface.ROTATION_* constant; any other value is treated as 0 degrees. It
     * is only read when a camera is opened, so set it before openCamera.
     */
    private int mDeviceRotation;

    /**
     * True once startPreview has bound and started the camera; a later startPreview returns at
     * once while it is set.
     */
    private volatile boolean mHasStarted = false;

    private final Object mPreviewLock = new Object();

    /**
     * Guarded by mPreviewLock; it is set for the whole retry loop and cleared in finally, so a run
     * that finds it set returns without retrying.
     */
    private boolean isTryingPreview = false;

    public GRenderPreviewCameraThread(Context context, GRenderSourceCamera sourceCamera) {
        super(context);
        mSourceCamera = sourceCamera;
    }

    public synchronized void setHasStarted(boolean hasStarted) {
        this.mHasStarted = hasStarted;
    }

    public synchronized boolean hasStarted() {
        return mHasStarted;
    }

    public int getRotation() {
        return mRotation;
    }

    public void setDeviceRotation(int rotation) {
        this.mDeviceRotation = rotation;
    }

    // Maps camera orientation combined with device rotation to a GL rotation code
    private void updateRotation(boolean isFront) {
        int dRotation = 0;
        switch (mDeviceRotation) {
            case Surface.ROTATION_0:
                dRotation = 0;
                break;
            case Surface.ROTATION_90:
                dRotation = 90;
                break;
            case Surface.ROTATION_180:
                dRotation = 180;
                break;
            case Surface.ROTATION_270:
                dRotation = 270;
                break;
        }
        // Reset first so that a back camera at relative 0 degrees, or any angle that is not a
        // multiple of 90, ends as code 0. Example: back camera orientation 90 on ROTATION_90 gives
        // (90 - 90 + 360) % 360 = 0, so code 0; front camera orientation 270 on ROTATION_90 gives
        // 360 % 360 = 0, so code 4.
        mRotation = 0;
        if(isFront){
            int cameraRotation = CameraConfig.getCameraDisplayOrientation();
            int relativeRotation = (cameraRotation + dRotation) % 360;
            switch (relativeRotation) {
                case 0:
                    mRotation = 4;
                    break;
                case 90:
                    mRotation = 5;
                    break;
                case 180:
                    mRotation = 3;
                    break;
                case 270:
                    mRotation = 6;
                    break;
            }
        }else{
            int cameraRotation = CameraConfig.getCameraDisplayOrientation();
            // The extra 360 keeps the difference non-negative before the modulo, e.g. 0 - 270 +
            // 360 = 90.
            int relativeRotation = (cameraRotation - dRotation + 360) % 360;
            switch (relativeRotation) {
                case 90:
                    mRotation = 2;
                    break;
                case 180:
                    mRotation = 7;
                    break;
                case 270:
                    mRotation = 1;
                    break;
            }
        }
    }

    /**
     * The body runs later on the render thread, where GL calls are valid; requestRender after
     * queuing makes a draw happen so the runnable actually executes.
     */
    public void startPreview(GRenderContext rContext) {
        Log.e("scan_camera", "GRenderPreviewCameraThread startPreview");
        rContext.runOnDraw(new RunnableEx() {
            @Override
            public void runSafe() {
                Log.e("scan_camera", "rContext.runOnDraw runSafe run");
                synchronized (mPreviewLock) {
                    if(isTryingPreview){
                        Log.e("scan_camera", "GRenderPreviewCameraThread isTryingPreview, return");
                        return;
                    }

                    try {
                        isTryingPreview = true;
                        int retryCount = 0;

                        while (true) {
                            Log.e("scan_camera", ">>>>>>>>>startPreview...");
                            if(hasStarted()){
                                Log.e("scan_camera","startPreview and mHasStarted, return...");
                                return;
                            }
                            if (mSourceCamera.hasNativeCreated()){
                                Log.e("scan_camera", "startPreview and hasNativeCreated");
                                final Camera camera = getCamera();
                                if (camera != null)
                                {
                                    Log.e("scan_camera", "startPreview and camera not null");
                                    int textures[] = new int[1];
                                    // A texture left from an earlier attempt is released and its
                                    // GL name deleted before a new one is made, so retries do not
                                    // pile up textures.
                                    if (mSurfaceTexture != null) {
                                        mSurfaceTexture.release();
                                        mSurfaceTexture = null;
                                        GLES20.glDeleteTextures(1, new int[]{mSurfaceTextureId}, 0);
                                        mSurfaceTextureId = 0;
                                    }
                                    GLES20.glGenTextures(1, textures, 0);
                                    mSurfaceTextureId = textures[0];
                                    mSurfaceTexture = new SurfaceTexture(textures[0]);
                                    try {
                                        camera.setPreviewTexture(mSurfaceTexture);
                                        camera.startPreview();
                                        // Marking the preview started lets any later pass or call
                                        // stop at the hasStarted check.
                                        setHasStarted(true);
                                        return;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                Log.e("scan_camera", "wait a mount retry startPreview");
                                // The sleep holds mPreviewLock and blocks the render thread for
                                // the interval; an interrupt only shortens the wait.
                                Thread.sleep(previewRetryInterval);
                            } catch (InterruptedException e) {
                                // do nothing
                            }
                            // Post-increment means previewRetryCount + 1 attempts in total: with
                            // previewRetryCount 3, the checks see 0, 1, 2 and 3 and the loop
                            // returns after the fourth failed attempt.
                            if(retryCount++ >= previewRetryCount){
                                return;
                            }
                        }
                    }finally {
                        isTryingPreview = false;
                    }
                }
            };
        });
        rContext.requestRender();
    }

    @Override
    protected synchronized void stopPreviewInternal() {
        super.stopPreviewInternal();
        // Cleared so that the next startPreview binds the camera again.
        setHasStarted(false);
    }

    @Override
    protected synchronized void releaseInternal() {
        super.releaseInternal();
        setHasStarted(false);
    }

    @Override
    public void openCamera() {
        super.openCamera();
        // Rotation is computed after opening because isUsingFront reflects the camera that was
        // just opened.
        updateRotation(isUsingFront());
    }

    @Override
    public void openCamera(boolean useFront) {
        super.openCamera(useFront);
        updateRotation(isUsingFront());
    }
}
