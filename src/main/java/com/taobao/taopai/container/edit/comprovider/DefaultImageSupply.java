/*
 * Exposes an ImageEditCompat as the image supply. Filter changes and the image page, path, state
 * and merge calls go straight to it, and getComposotor returns it. The other track-change hooks
 * and dataOperationChange do nothing.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageEditCompat;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;

public class DefaultImageSupply extends AbstractImageSupply {

    private ImageEditCompat mEditCompat;

    /**
     * Stored without a null check; every forwarded call dereferences it.
     */
    public DefaultImageSupply(ImageEditCompat editCompat) {
        this.mEditCompat = editCompat;
    }

    @Override
    public void dataOperationChange(Project project) {

    }

    @Override
    public Object getComposotor() {
        return mEditCompat;
    }

    @Override
    public void effectTrackChange() {

    }

    @Override
    public void beautyTrackChange() {

    }

    @Override
    public void beautyShapeTrackChange() {

    }

    @Override
    public void stickerTrackChange() {

    }

    @Override
    public void textTrackChange() {

    }

    /**
     * Filter changes are the only track change forwarded to the editor.
     */
    @Override
    public void filterTrackChange() {
        mEditCompat.filterTrackChange();
    }

    @Override
    public int maskCompare(int type) {
        // Returns 0 for every type.
        return 0;
    }

    @Override
    public int getImageSize() {
        return mEditCompat.getImageSize();
    }

    @Override
    public int getCurrentImagePage() {
        return mEditCompat.getCurrentImagePage();
    }

    @Override
    public String getCurrentImageState() {
        return mEditCompat.getCurrentImageState();
    }

    @Override
    public String getImagePath(int position) {
        return mEditCompat.getImagePath(position);
    }

    @Override
    public void getMergeBitmap(int pageNum, ImageMergeCallback imageMergeCallback) {
        mEditCompat.getMergeBitmap(pageNum, imageMergeCallback);
    }

    @Override
    public void setImagePath(int position, String path) {
        mEditCompat.setImagePath(position, path);
    }
}
