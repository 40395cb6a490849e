/*
 * Facade that picks one camera preview implementation when it is built and forwards each of its
 * calls to that object. The choice is fixed for the object's lifetime. An OrangeConfig flag and
 * the SDK level decide between the GL-rendered GRenderPreview and the SurfaceView-based
 * SurfaceViewPreview.
 */
package com.taobao.android.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.taobao.orange.OrangeConfig;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CameraManager2 {

    private Context context;
    private float zoomLevel = 0;

    private CameraPreview preview;

    public CameraManager2(Context context) {
        this.context = context;

        boolean b = true;
        try {
            // A missing key yields the default "true". Boolean.valueOf gives false for any string
            // other than a case-insensitive "true". An exception from the lookup leaves b at true.
            b = Boolean.valueOf(OrangeConfig.getInstance().getConfig("scan_camera_sdk", "useGRender", "true"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("CameraManager", "use GRender:" + b);
        // GRender needs both the flag and an SDK level above KITKAT (API 20 or higher); otherwise
        // the SurfaceView path is used.
        if (b && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            preview = new GRenderPreview(context);
        } else {
            preview = new SurfaceViewPreview(context);
        }
    }

    public void addListener(CameraWrapper.CameraListener cameraListener) {
        preview.addListener(cameraListener);
    }

    public void openCamera() {
        preview.openCamera();
    }

    public void openCameraFacing(boolean front) {
        preview.openCameraFacing(front);
    }

    public void attachToLayout(FrameLayout container) {
        preview.attachToLayout(container);
    }

    public void stopPreview() {
        preview.stopPreview();
    }

    public void addFrameCallback(FrameCallback callback) {
        preview.addFrameCallback(callback);
    }

    public Camera getCamera() {
        return preview.getCamera();
    }

    public boolean isFrontFacing() {
        return preview.isFrontFacing();
    }

    public void startPreview() {
        // Maps to openAndStartPreview, so this both queues a camera open and starts the preview.
        preview.openAndStartPreview();
    }

    public void closeCamera() {
        preview.closeCamera();
    }

    public void destroy() {
        releaseResources();
    }

    private void releaseResources() {
        preview.destroy();
    }

}
