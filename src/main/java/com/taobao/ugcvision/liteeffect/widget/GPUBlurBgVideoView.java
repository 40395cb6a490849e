/*
 * Video variant of the blurred-background view. It builds a cropped video inside a Gaussian blur
 * group and an uncropped content video from the same media, and keeps both VideoViews. onReset and
 * onControlled pass the same timestamp to each of them.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.video.Controllable;
import com.taobao.gpuviewx.view.video.VideoView;

public class GPUBlurBgVideoView  extends GPUBlurBgMediaView implements Controllable {

    /**
     * The background view stays null when create() skipped the background because the ratios
     * matched. Both references are replaced each time create() runs.
     */
    private VideoView mBgVideoView, mContentVideoView;

    public GPUBlurBgVideoView(int width, int height, float blurLevel) {
        super(width, height, blurLevel);
    }

    @Override
    protected GPUView createBg() {
        GaussianBlurViewGroup blur = new GaussianBlurViewGroup(true);
        final VideoView videoView = new VideoView();
        videoView.setScaleType(GPUImageMediaView.ScaleType.CENTER_CROP);
        videoView.setImageMedia(mImageMedia);
        blur.addView(videoView, new GPUFrameLayout.LayoutParameter(mWidth, mHeight));
        blur.setGaussianBlurLevel(mBlurLevel);
        mBgVideoView = videoView;
        return blur;
    }

    @Override
    protected GPUView createContent() {
        VideoView videoView = new VideoView();
        videoView.setScaleType(GPUImageMediaView.ScaleType.CENTER_INSIDE);
        videoView.setImageMedia(mImageMedia);
        mContentVideoView = videoView;
        return videoView;
    }

    @Override
    public void onReset(long timestamp) {
        // The null checks cover calls made before any media is set, or when no background was
        // built.
        if (mBgVideoView != null) {
            mBgVideoView.onReset(timestamp);
        }
        if (mContentVideoView != null) {
            mContentVideoView.onReset(timestamp);
        }
    }

    @Override
    public void onControlled(long timestamp) {
        if (mBgVideoView != null) {
            mBgVideoView.onControlled(timestamp);
        }
        if (mContentVideoView != null) {
            mContentVideoView.onControlled(timestamp);
        }
    }
}
