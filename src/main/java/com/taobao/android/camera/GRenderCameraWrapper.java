/*
 * Extends CameraWrapper to feed the camera into a GRender pipeline. Preview goes to a
 * SurfaceTexture created inside the render context, and a frame orientation mode is derived from
 * the display orientation and the screen rotation. startPreviewOnRender queues a retrying start
 * task through runOnDraw. That task waits for the source's native side and an opened camera, then
 * sets previewStarted so that repeated calls return early. Stop and close clear the flag, so the
 * next start builds a fresh texture.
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

public class GRenderCameraWrapper extends CameraWrapper {

    /**
     * Render source whose hasNativeCreated result gates the start task.
     */
    private final GRenderSourceCamera cameraSource;

    private SurfaceTexture surfaceTexture = null;
    private int surfaceTextureId = 0;
    /**
     * Accessed through the synchronized accessors. It is true from a successful startPreview until
     * a stop or close.
     */
    private volatile boolean previewStarted = false;
    //是否正在尝试startPreview
    private final Object lock = new Object();
    /**
     * Guarded by lock. It is set while a start task runs, so a second queued task returns instead
     * of starting preview twice.
     */
    private boolean tryingPreview = false;

    /**
     * Written on the calling thread by updateOrientationMode and read by GRenderPreview for each
     * pushed frame.
     */
    private volatile int orientationMode;
    private int displayRotation;

    public GRenderCameraWrapper(Context context, GRenderSourceCamera source2) {
        super(context);
        cameraSource = source2;
    }

    public synchronized void setPreviewStarted(boolean started) {
        previewStarted = started;
    }

    public synchronized boolean isPreviewStarted() {
        return previewStarted;
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    // Combines the camera display orientation with the screen rotation into the frame orientation mode passed to the render source
    private void updateOrientationMode(boolean frontFacing) {
        int dOrientation = CameraOrientation.getDisplayOrientation();
        int rotation = displayRotation;
        // Rotation values outside the four cases leave degrees at 0.
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Mode 0 stays when no case matches, for example a back camera whose net angle is 0. With
        // display orientation 90 and ROTATION_90, a front camera gives (90+90)%360 = 180, so mode
        // 3. A back camera gives (90-90+360)%360 = 0, so mode 0.
        orientationMode = 0;
        if (frontFacing) {
            int or = (dOrientation + degrees) % 360;
            switch (or) {
                case 0:
                    orientationMode = 4;
                    break;
                case 90:
                    orientationMode = 5;
                    break;
                case 180:
                    orientationMode = 3;
                    break;
                case 270:
                    orientationMode = 6;
                    break;
            }
        } else {
            // The back camera subtracts the screen angle, and adding 360 keeps the value
            // non-negative before the modulo.
            int or = (dOrientation - degrees + 360) % 360;
            switch (or) {
                case 90:
                    orientationMode = 2;
                    break;
                case 180:
                    orientationMode = 7;
                    break;
                case 270:
                    orientationMode = 1;
                    break;
            }
        }
    }

    public void startPreviewOnRender(final GRenderContext rContext) {
        Log.e("scan_camera", "GRenderPreviewCameraThread startPreview");

        // The task runs through runOnDraw so that the GL texture calls happen inside the render
        // context; the sleeps in its retry loop run there too.
        rContext.runOnDraw(new SafeRunnable() {
            @Override
            public void execute() {
                Log.e("scan_camera", "rContext.runOnDraw runSafe run");
                synchronized (lock) {
                    // Checked under lock so that only one start task loops at a time; later tasks
                    // exit immediately.
                    if (tryingPreview) {
                        Log.e("scan_camera", "GRenderPreviewCameraThread isTryingPreview, return");
                        return;
                    }

                    try {
                        tryingPreview = true;
                        int retryCount = 0;
                        while (true) {
                            Log.e("scan_camera", ">>>>>>>>>startPreview...");
                            // Set by an earlier successful start and cleared by
                            // stopPreviewInternal and closeCameraInternal.
                            if (isPreviewStarted()) {
                                Log.e("scan_camera", "startPreview and mHasStarted, return...");
                                return;
                            }

                            if (cameraSource.hasNativeCreated()) {
                                Log.e("scan_camera", "startPreview and hasNativeCreated");
                                Camera camera = getCamera();
                                if (camera != null) {
                                    Log.e("scan_camera", "startPreview and camera not null");

                                    // A texture from an earlier start is released and its GL name
                                    // deleted before a new one is generated, so restarts do not
                                    // accumulate textures.
                                    if (surfaceTexture != null) {
                                        surfaceTexture.release();
                                        surfaceTexture = null;
                                        GLES20.glDeleteTextures(1, new int[]{surfaceTextureId}, 0);
                                        surfaceTextureId = 0;
                                    }
                                    int[] textures = new int[1];
                                    GLES20.glGenTextures(1, textures, 0);
                                    surfaceTextureId = textures[0];

                                    surfaceTexture = new SurfaceTexture(textures[0]);
                                    try {
                                        camera.setPreviewTexture(surfaceTexture);
                                        camera.startPreview();

                                        setPreviewStarted(true);
                                        break;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            try {
                                Log.e("scan_camera", "wait a mount retry startPreview");
                                Thread.sleep(previewRetryInterval);
                            } catch (InterruptedException e) {
                            }

                            retryCount++;
                            // As in the open loop, up to previewRetryCount + 1 attempts are made
                            // (11 with the default of 10), after which the task gives up without
                            // notifying anyone.
                            if (retryCount > previewRetryCount) {
                                break;
                            }
                        }
                    } finally {
                        //reset status
                        tryingPreview = false;
                    }
                }
            }
        });

        // Requests a render pass after the start task has been queued.
        rContext.requestRender();
    }

    @Override
    protected synchronized void stopPreviewInternal() {
        super.stopPreviewInternal();
        // Clearing previewStarted lets the next startPreviewOnRender run instead of returning
        // early.
        setPreviewStarted(false);
    }

    @Override
    protected synchronized void closeCameraInternal() {
        super.closeCameraInternal();
        setPreviewStarted(false);
    }

    @Override
    public void openCamera() {
        super.openCamera();
        // Computed on the calling thread right after posting, from the value isFrontFacing returns
        // at that moment; the open itself runs later on the worker thread.
        updateOrientationMode(isFrontFacing());
    }

    @Override
    public void openCameraFacing(boolean front) {
        super.openCameraFacing(front);
        updateOrientationMode(isFrontFacing());
    }
}
