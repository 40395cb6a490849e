/*
 * Backs the recording screen by forwarding camera, flash, mode, speed, ratio, state and clip
 * commands to a RecorderModelCompat, and by reading current values from the recorder model it
 * exposes. Filter, beauty, beauty shape and sticker changes are reported to a Composition0 as bit
 * flags, together with the project passed at construction. Methods it does not override keep the
 * no-op defaults of AbstractRecordSupply, so audio, text, cut, play and image-page calls do
 * nothing.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;

public class DefaultRecordSupply extends AbstractRecordSupply {
    RecorderModelCompat mModelCompat;
    Composition0 mCompositor;
    Project mProject;

    public DefaultRecordSupply(RecorderModelCompat modelCompat, Compositor compositor,Project project) {
        mModelCompat = modelCompat;
        // The cast throws ClassCastException if the compositor is not a Composition0. A null
        // compositor passes the cast and disables the track notifications below.
        mCompositor = (Composition0) compositor;
        mProject = project;
    }

    @Override
    public Object getComposotor() {
        // Returns the recorder model wrapper, not the compositor field, so callers of
        // getComposotor reach the recorder.
        return mModelCompat;
    }

    @Override
    public void muteMuiscPreview(boolean mute) {
        mModelCompat.responseMuteMusic(mute);
    }

    @Override
    public void filterTrackChange() {
        if (null != mCompositor) {
            // Each track uses its own bit: filter 1, beauty 2, beauty shape 4, sticker 8. Filter
            // and sticker use the same values that DefaultVideoSupply sends to its player.
            mCompositor.notifyContentChanged(mProject, 1);
        }
    }

    /**
     * Like the filter and sticker paths, this does nothing when constructed with a null compositor.
     */
    @Override
    public void beautyTrackChange() {
        if (null != mCompositor) {
            mCompositor.notifyContentChanged(mProject, 2);
        }
    }

    @Override
    public void beautyShapeTrackChange(){
        if (null != mCompositor) {
            mCompositor.notifyContentChanged(mProject, 4);
        }
    }


    @Override
    public void stickerTrackChange() {
        if (null != mCompositor) {
            mCompositor.notifyContentChanged(mProject, 8);
        }
    }

    @Override
    public void switchCamera() {
        // Commands go through the response methods of the wrapper, while the getters below read
        // the wrapped recorder model directly.
        mModelCompat.responseSwitchCamera();
    }

    @Override
    public int getCameraFacing() {
        // Each getter dereferences getmRecorderModel without a null check, so the wrapper must
        // hold a model before these are called.
        return mModelCompat.getmRecorderModel().getCameraLensFacing();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return mModelCompat.getmRecorderModel().hasFrontFacingCamera();
    }

    @Override
    public boolean isFlashOn() {
        return mModelCompat.getmRecorderModel().isFlashlightOn();
    }

    @Override
    public boolean isFlashLightEnable() {
        return mModelCompat.getmRecorderModel().isFlashLightEnable();
    }

    @Override
    public void setFlashOn(boolean flashOn) {
        mModelCompat.responseFlash(flashOn);
    }

    @Override
    public String getCameraState() {
        return mModelCompat.getmRecorderModel().getCameraState();
    }

    @Override
    public CameraClient getCameraClient() {
        return mModelCompat.getmCameraClient();
    }

    @Override
    public void setRecordMode(String mode) {
        mModelCompat.responseRecordMode(mode);
    }

    @Override
    public String getRecordMode() {
        return mModelCompat.getmRecorderModel().getRecordMode();
    }

    @Override
    public void setRecordSpeed(int speed) {
        mModelCompat.responseSpeed(speed);
    }

    @Override
    public int getRecordSpeed() {
        return mModelCompat.getmRecorderModel().getVideoSpeedLevel();
    }

    /**
     * Effect changes are not reported to the compositor, unlike the other track kinds.
     */
    @Override
    public void effectTrackChange() {

    }

    @Override
    public int getNextRatio() {
        return mModelCompat.getmRecorderModel().getNextRatioMode();
    }

    @Override
    public int getCurrentRatio() {
        return mModelCompat.getmRecorderModel().getVideoAspectRatioMode();
    }

    @Override
    public void setVideoRatio(int videoRatio) {
        mModelCompat.responseRatio(videoRatio);
    }

    @Override
    public boolean isAspectRatioModeLocked() {
        return mModelCompat.getmRecorderModel().isAspectRatioModeLocked();
    }

    @Override
    public void setRecordState(String state) {
        mModelCompat.responseRecordState(state);
    }

    @Override
    public String getRecordState() {
        return mModelCompat.getmRecorderModel().getRecordState();
    }

    @Override
    public boolean isRecording() {
        return mModelCompat.getmRecorderModel().isRecording();
    }

    @Override
    public void deleteLastRecordClip() {
        mModelCompat.responseDeleteLastClip();
    }
}
