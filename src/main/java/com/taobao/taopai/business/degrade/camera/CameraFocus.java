package com.taobao.taopai.business.degrade.camera;

/**
 * Focus requests of {@link CameraView}.
 */
public interface CameraFocus {

    interface AutoFocusCallback {
        void onAutoFocusComplete(boolean success);
    }
}
