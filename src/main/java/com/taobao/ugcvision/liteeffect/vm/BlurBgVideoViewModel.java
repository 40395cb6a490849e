/*
 * Feeds a blur-background video view with the video media that the data manager holds for its
 * video model. The media is fetched on every onUpdate, after the base transform step. A null
 * result leaves the view's media as it was, but makes isValid false until a later fetch succeeds.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.widget.GPUBlurBgVideoView;

public class BlurBgVideoViewModel extends BaseViewModel<GPUBlurBgVideoView, VideoModel> {

    private VideoImageMedia mVideoImageMedia;

    public BlurBgVideoViewModel(GPUBlurBgVideoView rootView, VideoModel model,
                                DataManager dataManager) {
        super(rootView, model, dataManager);

    }

    @Override
    public void onUpdate(long currentTime) {
        super.onUpdate(currentTime);
        final GPUBlurBgVideoView rootView = mRootView;
        mVideoImageMedia = (VideoImageMedia) mDataManager.getImageMedia(getModel());
        if (mVideoImageMedia != null) {
            rootView.setImageMedia(mVideoImageMedia);
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && mVideoImageMedia != null;
    }
}
