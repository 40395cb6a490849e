/*
 * Shows the camera preview on a SurfaceView and relays camera events and preview frames to
 * listeners supplied by the caller. A SurfacePreviewCameraThread owns the camera. The constructor
 * installs a camera callback that clears mTorchOn and forwards each event to mOuterCameraCallback,
 * plus a frame callback that passes every frame to each registered PreviewFrameCallback. Preview
 * start is requested both from onResume and from surfaceCreated, so a surface that appears after
 * resume still gets a start. destroy releases the thread and drops the listeners.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SurfacePreview implements ICameraPreview {

    private final Context mContext;
    private SurfacePreviewCameraThread mCameraThread;
    private SurfaceView mSurfaceView;
    private FrameLayout mContainer;
    private CameraThread.CameraCallback mOuterCameraCallback;
    /**
     * Tracks the surface lifecycle through mSurfaceCallback; onResume re-registers that callback
     * only while this is false.
     */
    private boolean mSurfaceReady = false;
    /**
     * Cleared whenever the camera opens or is released, since a new or closed camera has its torch
     * off.
     */
    private boolean mTorchOn;

    /**
     * Frame listeners in registration order; destroy sets this to null, and addPreviewCallback
     * creates it again.
     */
    private ArrayList<PreviewFrameCallback> mOutterFrameCallbacks = new ArrayList<>();

    public SurfacePreview(Context context) {
        mContext = context;
        mCameraThread = new SurfacePreviewCameraThread(context);
        mCameraThread.setCameraCallback(new CameraThread.CameraCallback() {
            @Override
            public void onCameraReleased() {
                mTorchOn = false;
                if (mOuterCameraCallback != null) {
                    mOuterCameraCallback.onCameraReleased();
                }
            }

            @Override
            public void onCameraOpened(int previewWidth, int previewHeight) {
                mTorchOn = false;
                if (mOuterCameraCallback != null) {
                    mOuterCameraCallback.onCameraOpened(previewWidth, previewHeight);
                }
            }

            @Override
            public void onCameraOpenFailed() {
                if (mOuterCameraCallback != null) {
                    mOuterCameraCallback.onCameraOpenFailed();
                }
            }
        });
        mCameraThread.setPreviewFrameCallback(false, new PreviewFrameCallback() {

            @Override
            public void onFrame(byte[] data, Camera camera, boolean isFront) {
                // The null check covers frames that arrive after destroy has dropped the list.
                if (mOutterFrameCallbacks != null && mOutterFrameCallbacks.size() > 0) {
                    for (PreviewFrameCallback cb : mOutterFrameCallbacks) {
                        cb.onFrame(data, camera, isFront);
                    }
                }
            }
        });
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
    }

    @Override
    public void onResume() {
        mCameraThread.openCamera();
        //keep an eye for surface created
        if (!mSurfaceReady) {
            SurfaceHolder holder = mSurfaceView.getHolder();
            holder.addCallback(mSurfaceCallback);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Also called when the surface is not ready yet; surfaceCreated repeats the call once the
        // surface exists.
        startPreview();
    }

    @Override
    public void onPause() {
        mCameraThread.closeCamera();
    }

    @Override
    public void destroy() {
        mCameraThread.release();
        // Release comes first so the thread stops delivering frames before the listener list is
        // cleared.
        if (mOutterFrameCallbacks != null) {
            mOutterFrameCallbacks.clear();
            mOutterFrameCallbacks = null;
        }
        mOuterCameraCallback = null;
    }

    @Override
    public void openCamera() {
        mCameraThread.openCamera();
    }

    @Override
    public void openCamera(boolean front) {
        mCameraThread.openCamera(front);
    }

    @Override
    public void setRenderContainer(FrameLayout borderContainer) {
        mContainer = borderContainer;
        // The surface is created only once the view is attached, so preview cannot start from the
        // surface callback before this is called.
        borderContainer.addView(mSurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void startPreview() {
        try {
            mCameraThread.startPreview(mSurfaceView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addPreviewCallback(PreviewFrameCallback previewCallback) {
        if (mOutterFrameCallbacks == null) {
            mOutterFrameCallbacks = new ArrayList<>();
        }
        mOutterFrameCallbacks.add(previewCallback);
    }

    @Override
    public void takePicture(CameraThread.PictureCallback pictureCallback) {
        mCameraThread.takePicture(pictureCallback);
    }

    @Override
    public Camera getCamera() {
        return mCameraThread.getCamera();
    }

    @Override
    public boolean isFrontCam() {
        return mCameraThread.isUsingFront();
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceReady = true;
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceReady = false;
        }
    };
}
