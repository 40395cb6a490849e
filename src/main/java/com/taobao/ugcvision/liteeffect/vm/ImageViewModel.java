/*
 * Shows the bitmap media that the data manager holds for an image model in a GPU image view, and
 * applies the model's scale type.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.Utils;

public class ImageViewModel extends BaseViewModel<GPUImageMediaView, ImageModel> {

    private BitmapImageMedia mBitmapImageMedia;

    public ImageViewModel(GPUImageMediaView rootView, ImageModel model, DataManager dataManager) {
        super(rootView, model, dataManager);
    }

    @Override
    public void onUpdate(long currentTime) {
        super.onUpdate(currentTime);
        final GPUImageMediaView rootView = mRootView;
        // The scale type and the media are set again on every update, after the base transform
        // step. isValid stays false until a fetch returns media.
        rootView.setScaleType(Utils.getConvertedScaleType(getModel().mScaleType));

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
