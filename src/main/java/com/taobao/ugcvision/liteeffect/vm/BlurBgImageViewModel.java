/*
 * Feeds a blur-background image view with the bitmap media that the data manager holds for its
 * image model. The media is fetched again on every onUpdate, after the base transform step. The
 * view model only counts as valid once a fetch has returned media, so it is never valid before its
 * first update.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgImageView;

public class BlurBgImageViewModel extends BaseViewModel<GPUBlurBgImageView, ImageModel> {

    private BitmapImageMedia mBitmapImageMedia;

    public BlurBgImageViewModel(GPUBlurBgImageView rootView, ImageModel model,
                                DataManager dataManager) {
        super(rootView, model, dataManager);

    }

    @Override
    public void onUpdate(long currentTime) {
        super.onUpdate(currentTime);
        final GPUBlurBgImageView rootView = mRootView;

        mBitmapImageMedia = (BitmapImageMedia) mDataManager.getImageMedia(getModel());
        if (mBitmapImageMedia != null) {
            rootView.setImageMedia(mBitmapImageMedia);
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && mBitmapImageMedia != null;
    }
}
