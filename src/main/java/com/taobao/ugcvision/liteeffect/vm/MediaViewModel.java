/*
 * Binds a media model to a GPUMultiMediaView. Each update fetches the model's media from the
 * DataManager, hands it to the view and applies the model's converted scale type.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.Utils;
import com.taobao.ugcvision.liteeffect.widget.GPUMultiMediaView;

public class MediaViewModel extends BaseViewModel<GPUMultiMediaView, MediaModel> {

    private ImageMedia mImageMedia;

    public MediaViewModel(GPUMultiMediaView rootView, MediaModel model, DataManager dataManager) {
        super(rootView, model, dataManager);
    }

    @Override
    protected void onUpdate(long time) {
        super.onUpdate(time);
        // This is fetched again on every update, so a change in the DataManager shows up on the
        // next update. isValid reads this field, so it is false until an update has found media.
        mImageMedia = mDataManager.getImageMedia(getModel());
        mRootView.setImageMedia(mImageMedia);
        mRootView.setScaleType(Utils.getConvertedScaleType(getModel().mScaleType));
    }

    @Override
    public boolean isValid() {
        return super.isValid() && mImageMedia != null;
    }


}
