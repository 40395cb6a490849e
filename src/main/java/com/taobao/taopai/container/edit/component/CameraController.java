/*
 * Exposes camera queries and commands as thin wrappers over a DelegatingProvider. Every method
 * except refresh makes exactly one provider call and adds no state or checks of its own. The
 * provider must be non-null, because no method guards against null. The four CAMERA_STATE strings
 * are declared here, but nothing in this class compares against them.
 */
package com.taobao.taopai.container.edit.component;

import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;

public class CameraController implements Refreshable {

    private DelegatingProvider controller;

    public static final String CAMERA_STATE_OPEN = "camera_state_open";
    public static final String CAMERA_STATE_STOP = "camera_state_stop";
    public static final String CAMERA_STATE_PREVIEWSTART = "camera_state_previewStart";
    public static final String CAMERA_STATE_CONFIGURE = "camera_state_configure";

    public CameraController(DelegatingProvider controller) {
        this.controller = controller;
    }

    public void release() {
        controller.flush();
    }

    public boolean isOpened() {
        return controller.isRecording();
    }

    public int getCameraId() {
        return controller.getClipCount();
    }

    public boolean isPreviewing() {
        return controller.isReady();
    }

    public boolean isRecording() {
        return controller.isBusy();
    }

    public void setMirrored(boolean isMirrored) {
        controller.setSilent(isMirrored);
    }

    public String getCameraState() {
        // The state text is whatever the provider's getName returns.
        return controller.getName();
    }

    public com.taobao.tixel.api.camera.CameraController getCameraConfig() {
        return controller.getMediaInfo();
    }

    @Override
    public void refresh() {
    }
}
