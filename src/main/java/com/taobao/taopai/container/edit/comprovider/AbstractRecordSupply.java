/*
 * Base for supplies used while recording. It turns the editing-playback and image-page methods of
 * CompositorSupply into no-ops that return 0 or null, so a subclass only writes the camera,
 * recording and track methods it needs. Any interface method not implemented here stays abstract.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;

/**
 * CompositorContext.setSupply reads this annotation by reflection to record which condition the
 * active supply serves.
 */
@ProviderCondition(conditon = ProviderCondition.Condition.RECORD)
public abstract class AbstractRecordSupply implements CompositorSupply {
    @Override
    public void dataOperationChange(Project project) {

    }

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
    public void videoCut() {

    }

    @Override
    @Deprecated
    public void textTrackChange() {

    }

    /**
     * Returns 0 for every mask, so callers see no overlapping content bits.
     */
    @Override
    @Deprecated
    public int maskCompare(int mask) {
        return 0;
    }

    @Override
    @Deprecated
    public void play(boolean loop) {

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
