/*
 * Acts as a single front for whichever CompositorSupply is active. setSupply installs a delegate
 * and records the condition from its ProviderCondition annotation, and every interface method then
 * forwards to that delegate. The only added behaviour is in dataOperationChange, which runs an
 * optional video-size callback after forwarding. Because the delegate starts as this object,
 * setSupply must be called before any forwarded method, or each one would call itself until the
 * stack overflows.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

public class CompositorContext implements CompositorSupply {
    /**
     * Starts as a self-reference and is replaced by setSupply. It is package-visible, so classes
     * in this package can read it directly.
     */
    CompositorSupply supply = this;
    /**
     * Stays null until a supply with a ProviderCondition annotation is set.
     */
    ProviderCondition.Condition condition;
    private Runnable mVideoSizeChangedCallback;

    public void setSupply(CompositorSupply supply) {
        this.supply = supply;
        // Passing null fails here with a NullPointerException, after the field has already been
        // set to null.
        Class classz = supply.getClass();
        // When the new supply has no annotation, condition keeps the value from the previous
        // supply and is not cleared. For example, setting an annotated record supply and then an
        // unannotated one still reports RECORD.
        if (!classz.isAnnotationPresent(ProviderCondition.class)) {
            return;
        }
        ProviderCondition condition = (ProviderCondition) classz.getAnnotation(ProviderCondition.class);
        this.condition = condition.conditon();
    }

    public void setVideoSizeChangedCallback(Runnable callback){
        this.mVideoSizeChangedCallback = callback;
    }

    /**
     * Returns null when no annotated supply has been set.
     */
    public ProviderCondition.Condition getCondition() {
        return this.condition;
    }


    @Override
    public void dataOperationChange(Project project) {
        // Forwards first so the callback runs after the new project has been applied; a video
        // supply, for example, has already set it on its player by then. The callback also runs
        // for supplies that ignore the project.
        supply.dataOperationChange(project);
        // The callback is optional, and setVideoSizeChangedCallback(null) disables it.
        if (null != this.mVideoSizeChangedCallback) {
            this.mVideoSizeChangedCallback.run();
        }
    }

    @Override
    public Object getComposotor() {
        return supply.getComposotor();
    }

    @Override
    public void audioTrackChange() {
        supply.audioTrackChange();
    }

    @Override
    public void primaryAudioTrackChange() {
        supply.primaryAudioTrackChange();
    }

    @Override
    public void muteMuiscPreview(boolean mute) {
        supply.muteMuiscPreview(mute);
    }

    @Override
    public void videoCut() {
        supply.videoCut();
    }

    @Override
    public void filterTrackChange() {
        supply.filterTrackChange();
    }

    @Override
    public void effectTrackChange() {
        supply.effectTrackChange();
    }

    @Override
    public void beautyTrackChange() {
        supply.beautyTrackChange();
    }

    @Override
    public void beautyShapeTrackChange(){
        supply.beautyShapeTrackChange();
    }

    @Override
    public void stickerTrackChange() {
        supply.stickerTrackChange();
    }

    @Override
    public void textTrackChange() {
        supply.textTrackChange();
    }

    @Override
    public int maskCompare(int mask) {
       // The result depends on the delegate: the record base class gives 0, and a video supply
       // gives the bits shared with its player mask.
       return supply.maskCompare(mask);
    }

    @Override
    public void play(boolean loop) {
        supply.play(loop);
    }

    @Override
    public void switchCamera() {
        supply.switchCamera();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return supply.hasFrontFacingCamera();
    }

    @Override
    public int getCameraFacing() {
       return supply.getCameraFacing();
    }

    @Override
    public boolean isFlashOn() {
       return supply.isFlashOn();
    }

    @Override
    public boolean isFlashLightEnable() {
       return supply.isFlashLightEnable();
    }

    @Override
    public void setFlashOn(boolean flashOn) {
        supply.setFlashOn(flashOn);
    }

    @Override
    public String getCameraState() {
       return supply.getCameraState();
    }

    @Override
    public CameraClient getCameraClient() {
       return supply.getCameraClient();
    }

    @Override
    public void setRecordMode(String mode) {
        supply.setRecordMode(mode);
    }

    @Override
    public String getRecordMode() {
        return supply.getRecordMode();
    }

    @Override
    public void setRecordSpeed(int speed) {
        supply.setRecordSpeed(speed);
    }

    @Override
    public int getRecordSpeed() {
       return supply.getRecordSpeed();
    }


    @Override
    public void setVideoRatio(int videoRatio) {
        supply.setVideoRatio(videoRatio);
    }

    @Override
    public void setRecordState(String state) {
        supply.setRecordState(state);
    }

    @Override
    public String getRecordState() {
        return supply.getRecordState();
    }

    @Override
    public int getNextRatio() {
        return supply.getNextRatio();
    }

    @Override
    public int getCurrentRatio() {
        return supply.getCurrentRatio();
    }

    @Override
    public boolean isAspectRatioModeLocked() {
        return supply.isAspectRatioModeLocked();
    }

    @Override
    public boolean isRecording() {
        return supply.isRecording();
    }

    @Override
    public void deleteLastRecordClip() {
        supply.deleteLastRecordClip();
    }

    @Override
    public int getImageSize() {
        return supply.getImageSize();
    }

    @Override
    public int getCurrentImagePage() {
        return supply.getCurrentImagePage();
    }

    @Override
    public String getCurrentImageState() {
        return supply.getCurrentImageState();
    }

    @Override
    public String getImagePath(int position) {
        return supply.getImagePath(position);
    }

    @Override
    public void getMergeBitmap(int pageNum, ImageMergeCallback callback) {
        supply.getMergeBitmap(pageNum, callback);
    }

    @Override
    public void setImagePath(int position, String path) {
        supply.setImagePath(position, path);
    }
}
