/*
 * Base for supplies used when editing video. It stubs out the camera, recording, aspect-ratio and
 * image-page methods of CompositorSupply with no-ops or with 0, false and null results, and leaves
 * playback and track-change methods to a subclass such as DefaultVideoSupply. Callers going
 * through CompositorContext therefore get these neutral values, not an error, when they ask a
 * video supply about the camera.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.tixel.api.android.camera.CameraClient;

/**
 * CompositorContext.setSupply reads this condition by reflection from the supply's class.
 */
@ProviderCondition(conditon = ProviderCondition.Condition.VIDEO)
public abstract class AbstractVideoSupply implements CompositorSupply {
    /**
     * Returns null, so callers must check it before using the camera client.
     */
    @Override
    @Deprecated
    public CameraClient getCameraClient() {
        return null;
    }

    @Override
    @Deprecated
    public void muteMuiscPreview(boolean mute) {

    }

    @Override
    @Deprecated
    public void switchCamera() {

    }

    @Override
    @Deprecated
    public boolean hasFrontFacingCamera() {
        return false;
    }

    /**
     * Facing and ratio getters return 0, which callers cannot tell apart from a real value of 0
     * reported by a recording supply.
     */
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
    public void setFlashOn(boolean flashOn) {

    }

    @Override
    @Deprecated
    public String getCameraState() {
        return null;
    }

    /**
     * Mode and state setters are ignored and their getters return null, so a set followed by a get
     * does not round-trip.
     */
    @Override
    @Deprecated
    public void setRecordMode(String mode) {

    }

    @Override
    @Deprecated
    public String getRecordMode() {
        return null;
    }

    @Override
    @Deprecated
    public void setRecordSpeed(int speed) {

    }

    @Override
    @Deprecated
    public int getRecordSpeed() {
        return 0;
    }


    @Override
    @Deprecated
    public int getNextRatio() {
        return 0;
    }

    @Override
    @Deprecated
    public int getCurrentRatio() {
        return 0;
    }

    @Override
    @Deprecated
    public void setVideoRatio(int videoRatio) {

    }

    @Override
    @Deprecated
    public boolean isAspectRatioModeLocked() {
        return false;
    }

    @Override
    @Deprecated
    public void setRecordState(String state) {

    }

    @Override
    @Deprecated
    public String getRecordState() {
        return null;
    }

    @Override
    @Deprecated
    public boolean isRecording() {
        return false;
    }

    @Override
    @Deprecated
    public void deleteLastRecordClip() {

    }

    @Override
    @Deprecated
    public int getImageSize() {
        return 0;
    }

    @Override
    @Deprecated
    public int getCurrentImagePage() {
        return 0;
    }

    @Override
    @Deprecated
    public String getCurrentImageState() {
        return null;
    }

    @Override
    @Deprecated
    public String getImagePath(int position) {
        return null;
    }

    @Override
    @Deprecated
    public void getMergeBitmap(int pageNum, ImageMergeCallback callback) {

    }

    @Override
    @Deprecated
    public void setImagePath(int position, String path) {

    }
}
