/*
 * Receives scan results, errors and stop reasons from the camera view.
 */
package com.taobao.android.minicamera;

public interface CameraCallback {

    void onScanSuccess(Object object);

    void onError(Object object);

    void onStop(Object object);
}
