/*
 * Wraps a CameraClient and forwards stopping, autofocus, the autofocus-active query and the
 * preview display size queries to it. autoFocus adapts the client's callback so that the caller's
 * listener receives this wrapper instead of the client.
 */
package com.taobao.living.camera;

import android.hardware.camera2.TotalCaptureResult;

import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * <pre>
 *
 * 兼容类
 *
 */
public class CameraCompat {



    private CameraClient mCameraClient;

    public CameraCompat(CameraClient cameraClient)
    {
        mCameraClient = cameraClient;
    }

    public void stop()
    {
         mCameraClient.stop();
    }

    /**
     * 自动对焦结果回调
     */
    public static interface AutoFocusCallback
    {
        void onAutoFocus(boolean success,CameraCompat camera);
    }

    /**
     * 自动对焦
     * @param screenX
     * @param screenY
     * @param screenHeight
     * @param cb
     */
    public void autoFocus(final float screenX, final float screenY, final float screenHeight,final AutoFocusCallback cb)
    {
        // The anonymous adapter captures cb. The client's callback parameter is dropped, and the
        // result is reported with CameraCompat.this.
        mCameraClient.autoFocus(screenX,screenY,screenHeight,new CameraClient.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, CameraClient camera) {
                cb.onAutoFocus(success,CameraCompat.this);
            }
        });
    }

    public boolean isAutoFocusActive()
    {
        return mCameraClient.isAutoFocusActive();
    }

    @Deprecated
    public int getPreviewDisplayWidth()
    {
        return mCameraClient.getPreviewDisplayWidth();
    }

    @Deprecated
    public int getPreviewDisplayHeight()
    {
        return mCameraClient.getPreviewDisplayHeight();
    }

    /**
     * @return 可能为null
     */
    public TotalCaptureResult getTotalCaptureResult()
    {
        // Callers must handle null, because this method returns nothing else.
        return null;
    }

}
