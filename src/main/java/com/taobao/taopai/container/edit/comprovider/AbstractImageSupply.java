/*
 * Base class for image-editing supplies, tagged with the IMAGE provider condition. It overrides
 * the audio, playback, camera, flash, aspect-ratio and recording members of CompositorSupply as
 * deprecated no-ops or fixed defaults (false, 0 or null), so subclasses only fill in the members
 * that matter for images.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.tixel.api.android.camera.CameraClient;

@ProviderCondition(conditon = ProviderCondition.Condition.IMAGE)
public abstract class AbstractImageSupply implements CompositorSupply {

    @Override
    @Deprecated
    public void audioTrackChange() {
    }

    @Override
    @Deprecated
    public void primaryAudioTrackChange() {
    }

    @Override
    @Deprecated
    public void muteMuiscPreview(boolean value) {

    }

    @Override
    @Deprecated
    public void videoCut() {

    }

    @Override
    @Deprecated
    public void play(boolean looper) {

    }

    @Override
    @Deprecated
    public void switchCamera() {

    }

    /**
     * The camera queries report that there is no camera and no flash, and facing is 0.
     */
    @Override
    @Deprecated
    public boolean hasFrontFacingCamera() {
        return false;
    }

    @Override
    @Deprecated
    public int getCameraFacing() {
        return 0;
    }

    @Override
    @Deprecated
    public boolean isFlashOn() {
        return false;
    }

    @Override
    @Deprecated
    public boolean isFlashLightEnable() {
        return false;
    }

    @Override
    @Deprecated
    public void setFlashOn(boolean value) {

    }

    @Override
    @Deprecated
    public String getCameraState() {
        // State and mode strings come back as null, and callers must handle that.
        return null;
    }

    @Override
    @Deprecated
    public CameraClient getCameraClient(){
        // No camera client exists for image editing, so callers get null.
        return null;
    }

    @Override
    @Deprecated
    public void setRecordMode( String value) {

    }

    @Deprecated
    @Override
    public String getRecordMode() {
        return null;
    }

    @Deprecated
    @Override
    public void setRecordSpeed(int value) {

    }

    @Deprecated
    @Override
    public int getRecordSpeed() {
        // Speed and ratio getters return 0 whatever setter was called, because the setters store
        // nothing.
        return 0;
    }

    @Deprecated
    @Override
    public void setVideoRatio(int ratio) {

    }

    @Deprecated
    @Override
    public int getNextRatio() {
        return 0;
    }

    @Deprecated
    @Override
    public int getCurrentRatio() {
        return 0;
    }

    @Deprecated
    @Override
    public boolean isAspectRatioModeLocked() {
        return false;
    }

    @Deprecated
    @Override
    public void setRecordState( String value) {

    }

    @Deprecated
    @Override
    public String getRecordState() {
        return null;
    }

    @Deprecated
    @Override
    public boolean isRecording() {
        return false;
    }

    @Deprecated
    @Override
    public void deleteLastRecordClip() {

    }
}
