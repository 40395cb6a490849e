/*
 * CameraWrapper variant that shows preview on a SurfaceHolder. startPreviewOnSurface posts the
 * start to the worker thread, so it runs after any open queued earlier.
 */
package com.taobao.android.camera;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

public class SurfaceCameraWrapper extends CameraWrapper {

    public SurfaceCameraWrapper(Context context) {
        super(context);
    }

    public void startPreviewOnSurface(final SurfaceHolder holder) {
        workerHandler.post(new SafeRunnable() {
            @Override
            public void execute() {
                previewOnSurface(holder);
            }
        });
    }

    private synchronized void previewOnSurface(SurfaceHolder holder) {
        int retryCount = 0;
        // The loop retries while the camera is still null or setPreviewDisplay/startPreview
        // throws, sleeping previewRetryInterval ms between tries. With the default of 10 that is
        // up to 11 tries, after which it gives up without notifying anyone.
        while (true) {
            Log.e("scan_camera", ">>>>>>>>>startPreview...");

            if (camera != null) {
                Log.e("scan_camera", "startPreview and camera not null");

                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                Log.e("scan_camera", "wait a mount retry startPreview");
                Thread.sleep(previewRetryInterval);
            } catch (InterruptedException e) {
            }

            retryCount++;
            if (retryCount > previewRetryCount) {
                break;
            }
        }
    }
}
