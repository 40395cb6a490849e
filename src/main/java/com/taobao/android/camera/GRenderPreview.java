/*
 * Preview back end that renders camera frames through a GRender pipeline. A GRenderSourceCamera
 * source feeds a GRenderView target, and a GRenderCameraWrapper owns the camera. Opening is
 * asynchronous: when the wrapper reports the camera open, the preview size is stored, cameraReady
 * is set and tryPreview queues the texture-based start on the render context. Each frame of the
 * expected NV21 size is pushed into the source with the current orientation mode. Each frame the
 * wrapper delivers is also passed to the callbacks added with addFrameCallback.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.android.kaleido.GPiplineManager;
import com.taobao.android.kaleido.GRenderContext;
import com.taobao.android.kaleido.GRenderSourceCamera;
import com.taobao.android.kaleido.GRenderView;

import java.util.ArrayList;

public class GRenderPreview implements CameraPreview, GRenderSourceCamera.BufferCallback {

    private FrameLayout container;

    private GPiplineManager pipeline;
    private GRenderSourceCamera cameraSource;
    private GRenderContext renderContext;
    private GRenderView renderView;
    private GRenderCameraWrapper cameraThread;

    /**
     * Actual camera preview width and height. They are written on the main thread in
     * onCameraOpened and read when frames arrive.
     */
    private volatile int previewWidth;
    private volatile int previewHeight;

    private CameraWrapper.CameraStateCallback stateCallback;
    private boolean opening;

    private ArrayList<FrameCallback> frameCallbacks = new ArrayList<>();

    /**
     * True only between a successful open and a later failure or release; tryPreview does nothing
     * while it is false.
     */
    private volatile boolean cameraReady = false;

    private final Context context;

    {
        cameraReady = false;
    }

    public GRenderPreview(Context context) {
        this.context = context;

        pipeline = new GPiplineManager();

        renderContext = pipeline.getRenderContext();
        cameraSource = new GRenderSourceCamera(context, renderContext);

        renderView = new GRenderView(context, renderContext);
        renderView.setFillMode(2);

        // The screen rotation is read once here. A failure leaves 0, which is Surface.ROTATION_0.
        int dRotation = 0;
        try {
            dRotation = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pipeline.setSource(cameraSource);
        pipeline.setTarget(renderView);

        cameraThread = new GRenderCameraWrapper(context, cameraSource);
        cameraThread.setDisplayRotation(dRotation);
        cameraThread.setStateCallback(new CameraWrapper.CameraStateCallback() {
            @Override
            public void onCameraOpened(int width, int height) {
                synchronized (GRenderPreview.this) {
                    Log.e("scan_camera", "GRenderPreview onCameraOpened");

                    opening = false;
                    cameraReady = true;

                    // The wrapper passes height first, so swapping here restores the real size. A
                    // 1280x720 preview arrives as (720, 1280) and is stored as previewWidth 1280,
                    // previewHeight 720.
                    previewWidth = height;
                    previewHeight = width;

                    if (stateCallback != null) {
                        stateCallback.onCameraOpened(width, height);
                    }

                    // This starts preview after openAndStartPreview, whose own tryPreview may find
                    // cameraReady still false because the open runs later on the worker thread.
                    tryPreview();
                }
            }

            @Override
            public void onCameraOpenFailed() {
                synchronized (GRenderPreview.this) {
                    Log.e("scan_camera", "GRenderPreview onCameraOpenFailed");

                    cameraReady = false;

                    if (stateCallback != null) {
                        stateCallback.onCameraOpenFailed();
                    }
                }
            }

            @Override
            public void onCameraReleased() {
                synchronized (GRenderPreview.this) {
                    Log.e("scan_camera", "GRenderPreview onCameraReleased");

                    opening = false;
                    cameraReady = false;

                    if (stateCallback != null) {
                        stateCallback.onCameraReleased();
                    }
                }
            }
        });

        // hold is true, so CameraWrapper leaves the buffer to this callback. A frame of the wrong
        // size is returned here with addCallbackBuffer, and a matching one is handed to pushFrame
        // instead.
        cameraThread.setFrameCallback(true, new FrameCallback() {
            @Override
            public void onFrame(byte[] data, Camera camera, boolean frontFacing) {
                Log.e("scan_camera", "GRenderPreview onFrame");
                // The length check keeps frames of another size away from pushFrame: a 1280x720
                // frame must be 1,382,400 bytes. Before the first open previewWidth is 0, so
                // frames go straight back to the camera.
                if (previewWidth > 0 && previewWidth > 0 && previewWidth * previewHeight * 3 / 2 == data.length) {
                    Log.e("scan_camera", "GRenderPreview onFrame pushFrame");
                    cameraSource.pushFrame(data, cameraThread.getOrientationMode(), previewWidth, previewHeight, new GRenderSourceCamera.BufferCallback() {
                    });
                } else {
                    camera.addCallbackBuffer(data);
                }

                if (frameCallbacks == null || frameCallbacks.size() <= 0) {
                    return;
                }

                // Extra callbacks get the same array that was just pushed or re-queued, so they
                // should read it only during onFrame.
                for (FrameCallback callback : frameCallbacks) {
                    callback.onFrame(data, camera, frontFacing);
                }
            }
        });
    }

    private void tryPreview() {
        if (!cameraReady) {
            Log.e("scan_camera", "tryPreview , mCamReady not ready, return");
            return;
        }

        Log.e("scan_camera", "tryPreview , mCamReady ready, mCameraThread startPreview");

        cameraThread.startPreviewOnRender(renderContext);
    }

    @Override
    public void openAndStartPreview() {
        cameraThread.openCamera();
        // tryPreview also runs now; if the camera is not ready yet, onCameraOpened calls it again.
        tryPreview();
    }

    @Override
    public void closeCamera() {
        // Both calls go to the worker thread in this order, so stopPreviewInternal finds the
        // camera already released and only clears previewStarted.
        cameraThread.releaseCamera();
        cameraThread.stopPreview();
    }

    @Override
    public void destroy() {
        cameraThread.quitThread();
        frameCallbacks.clear();
        // After this, addFrameCallback creates a new list, and onFrame treats a null list as
        // having no callbacks.
        frameCallbacks = null;
        stateCallback = null;
    }

    @Override
    public void openCamera() {
        cameraThread.openCamera();
    }

    @Override
    public void openCameraFacing(boolean front) {
        cameraThread.openCameraFacing(front);
    }

    @Override
    public void attachToLayout(FrameLayout container) {
        this.container = container;
        // A view can have only one parent, so it is detached from any previous container before
        // being added.
        if (renderView.getParent() != null) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        container.addView(renderView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void startPreview() {
        tryPreview();
    }

    @Override
    public void stopPreview() {
        cameraThread.stopPreview();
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
        cameraThread.registerListener(listener);
    }

    @Override
    public Camera getCamera() {
        return cameraThread.getCamera();
    }

    @Override
    public boolean isFrontFacing() {
        return cameraThread.isFrontFacing();
    }
}
