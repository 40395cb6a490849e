/*
 * Contract shared by camera preview implementations: lifecycle hooks, opening a camera, attaching
 * the preview view, frame and picture callbacks, and camera queries.
 */
package com.taobao.android.camera;

import android.hardware.Camera;
import android.widget.FrameLayout;

public interface ICameraPreview {

    void onResume();

    void onPause();

    void destroy();

    void openCamera();

    void openCamera(boolean front);

    void setRenderContainer(FrameLayout borderContainer);

    void startPreview();

    void addPreviewCallback(PreviewFrameCallback previewCallback);

    void takePicture(CameraThread.PictureCallback pictureCallback);

    Camera getCamera();

    boolean isFrontCam();
}
