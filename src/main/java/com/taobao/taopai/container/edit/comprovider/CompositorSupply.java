/*
 * Defines the operations a compositing provider offers to the container: notifying track and
 * project changes, playback, camera and recording controls, aspect ratio, and image pages.
 * CompositorContext implements it by forwarding to one concrete supply. The abstract record and
 * video bases fill in the methods their mode does not use with no-op defaults.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

public interface CompositorSupply {
    void dataOperationChange(Project project);

    /**
     * The returned object's type varies by implementation: DefaultRecordSupply returns its
     * recorder model wrapper and DefaultVideoSupply its player wrapper, so callers must cast.
     */
    Object getComposotor();

    void audioTrackChange();

    void primaryAudioTrackChange();

    void muteMuiscPreview(boolean mute);

    void videoCut();

    void filterTrackChange();

    void effectTrackChange();

    void beautyTrackChange();

    void beautyShapeTrackChange();

    void stickerTrackChange();

    void textTrackChange();

    int maskCompare(int mask);

    void play(boolean loop);

    void switchCamera();

    boolean hasFrontFacingCamera();

    int getCameraFacing();

    boolean isFlashOn();

    boolean isFlashLightEnable();

    void setFlashOn(boolean flashOn);

    String getCameraState();

    CameraClient getCameraClient();

    void setRecordMode(String mode);

    String getRecordMode();

    void setRecordSpeed(int speed);

    int getRecordSpeed();

    void setVideoRatio(int videoRatio);

    void setRecordState(String state);

    String getRecordState();

    int getNextRatio();

    int getCurrentRatio();

    boolean isAspectRatioModeLocked();

    boolean isRecording();

    void deleteLastRecordClip();
    int getImageSize();
    int getCurrentImagePage();
    String getCurrentImageState();
    String getImagePath(int position);
    /**
     * The merged bitmap comes back through the callback, not as a return value.
     */
    void getMergeBitmap(int pageNum, ImageMergeCallback callback);
    void setImagePath(int position, String path);
}
