/*
 * Preview back end that draws the camera preview into a SurfaceView through a
 * SurfaceCameraWrapper. Preview starts either when the surface is created or when
 * openAndStartPreview posts a start after the open. The wrapper's retry loop covers a camera that
 * is not open yet. Frames go to callbacks added with addFrameCallback, and state events are
 * forwarded to stateCallback.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SurfaceViewPreview implements CameraPreview {

    private FrameLayout container;
    private SurfaceView surfaceView;

    private CameraWrapper.CameraStateCallback stateCallback;
    private boolean opening;

    /**
     * Follows the surface lifecycle through the holder callback; openAndStartPreview uses it to
     * decide whether to register the callback again.
     */
    private boolean surfaceReady = false;
    private ArrayList<FrameCallback> frameCallbacks = new ArrayList<>();

    private final Context context;
    private SurfaceCameraWrapper cameraWrapper;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            // Starting here covers the case where the camera opened before the surface existed.
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }
    };

    public SurfaceViewPreview(Context context) {
        this.context = context;

        cameraWrapper = new SurfaceCameraWrapper(context);
        cameraWrapper.setStateCallback(new CameraWrapper.CameraStateCallback() {
            @Override
            public void onCameraOpened(int width, int height) {
                opening = false;

                if (stateCallback != null) {
                    stateCallback.onCameraOpened(width, height);
                }
            }

            @Override
            public void onCameraOpenFailed() {
                if (stateCallback != null) {
                    stateCallback.onCameraOpenFailed();
                }
            }

            @Override
            public void onCameraReleased() {
                opening = false;
                if (stateCallback != null) {
                    stateCallback.onCameraReleased();
                }
            }
        });

        // hold is false, so CameraWrapper returns the buffer to the camera as soon as this
        // returns; callbacks must copy the data if they keep it.
        cameraWrapper.setFrameCallback(false, new FrameCallback() {
            @Override
            public void onFrame(byte[] data, Camera camera, boolean frontFacing) {
                if (frameCallbacks == null || frameCallbacks.size() <= 0) {
                    return;
                }

                for (FrameCallback callback : frameCallbacks) {
                    callback.onFrame(data, camera, frontFacing);
                }
            }
        });

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    @Override
    public void openAndStartPreview() {
        // The open is posted first and the preview start second, so on the worker thread the start
        // runs after the open attempt.
        cameraWrapper.openCamera();

        if (!surfaceReady) {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(surfaceCallback);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        startPreview();
    }

    @Override
    public void closeCamera() {
        cameraWrapper.releaseCamera();
    }

    @Override
    public void destroy() {
        cameraWrapper.quitThread();
        frameCallbacks.clear();
        // After this, addFrameCallback creates a new list, and onFrame treats a null list as
        // having no callbacks.
        frameCallbacks = null;
        stateCallback = null;
    }

    @Override
    public void openCamera() {
        cameraWrapper.openCamera();
    }

    @Override
    public void openCameraFacing(boolean front) {
        cameraWrapper.openCameraFacing(front);
    }

    @Override
    public void attachToLayout(FrameLayout container) {
        this.container = container;
        // The SurfaceView is added as it is, so it must not already have a parent; addView throws
        // IllegalStateException in that case.
        container.addView(surfaceView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void startPreview() {
        try {
            // startPreviewOnSurface only posts, so this catch covers posting errors only; failures
            // during the start are handled by the worker's retry loop.
            cameraWrapper.startPreviewOnSurface(surfaceView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPreview() {
        cameraWrapper.stopPreview();
    }

    @Override
    public void addFrameCallback(FrameCallback frameCallback) {
        if (frameCallbacks == null) {
            frameCallbacks = new ArrayList<>();
        }

        this.frameCallbacks.add(frameCallback);
    }

    @Override
    public void addListener(CameraWrapper.CameraListener listener) {
        cameraWrapper.registerListener(listener);
    }

    @Override
    public Camera getCamera() {
        return cameraWrapper.getCamera();
    }

    @Override
    public boolean isFrontFacing() {
        return cameraWrapper.isFrontFacing();
    }
}
