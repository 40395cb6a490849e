/*
 * Binds a video model to a VideoView. Each update fetches the model's media as a VideoImageMedia
 * and, when found, sets it and the converted scale type on the view; isValid reports whether the
 * last update found media.
 */
package com.taobao.ugcvision.liteeffect.vm;

import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.gpuviewx.view.video.VideoView;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.Utils;

public class VideoViewModel extends BaseViewModel<VideoView, VideoModel> {

    private VideoImageMedia mVideoImageMedia;

    public VideoViewModel(VideoView rootView, VideoModel model, DataManager dataManager) {
        super(rootView, model, dataManager);
    }

    @Override
    public void onUpdate(long time) {
        super.onUpdate(time);

        VideoView videoView = mRootView;
        // The cast throws ClassCastException if the DataManager returns another media type. Null
        // passes through and leaves the view untouched.
        mVideoImageMedia = (VideoImageMedia) mDataManager.getImageMedia(getModel());
        if (mVideoImageMedia != null) {
            videoView.setImageMedia(mVideoImageMedia);
            videoView.setScaleType(Utils.getConvertedScaleType(getModel().mScaleType));
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && mVideoImageMedia != null;
    }

}
