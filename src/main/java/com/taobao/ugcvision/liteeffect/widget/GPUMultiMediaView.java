/*
 * Frame layout holding a video view and an image view, both hidden at first, and showing whichever
 * matches the media it is given. A positive blur level picks the blurred-background variants;
 * otherwise plain views are used. setImageMedia sets the isVideo flag that onReset, onControlled
 * and setScaleType read, so playback calls reach the video only while it is shown.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.IMediaView;
import com.taobao.gpuviewx.view.video.Controllable;
import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.gpuviewx.view.video.VideoView;

public class GPUMultiMediaView extends GPUFrameLayout implements Controllable, IMediaView {

    private GPUView mVideoView;
    private GPUView mImageView;

    private boolean isVideo;

    public GPUMultiMediaView(int width, int height, float blurLevel) {
        super();
        init(width, height, blurLevel);
    }

    // visibility values: 0 shows a view, 1 hides it
    private void init(int width, int height, float blurLevel) {

        // For example, blurLevel 0 gives a plain VideoView and GPUImageMediaView, while 2.5 gives
        // the blurred-background views sized width by height.
        mVideoView = blurLevel > 0 ?
                new GPUBlurBgVideoView(width, height, blurLevel) :
                new VideoView();
        mVideoView.setVisibility(GPUView.INVISIBLE);
        addView(mVideoView, new GPUFrameLayout.LayoutParameter(GPUFrameLayout.LayoutParameter.MATCH_PARENT, GPUFrameLayout.LayoutParameter.MATCH_PARENT));

        mImageView = blurLevel > 0? new GPUBlurBgImageView(width, height, blurLevel) :
                new GPUImageMediaView();
        mImageView.setVisibility(GPUView.INVISIBLE);
        addView(mImageView, new GPUFrameLayout.LayoutParameter(GPUFrameLayout.LayoutParameter.MATCH_PARENT, GPUFrameLayout.LayoutParameter.MATCH_PARENT));
    }

    @Override
    public void setImageMedia(ImageMedia media) {
        // Media that is null, or neither a VideoImageMedia nor a BitmapImageMedia, changes
        // nothing, so the previously shown view and isVideo stay as they were.
        if (media instanceof VideoImageMedia && mVideoView instanceof IMediaView) {
            ((IMediaView) mVideoView).setImageMedia(media);
            mVideoView.setVisibility(GPUView.VISIBLE);
            mImageView.setVisibility(GPUView.INVISIBLE);
            isVideo = true;
        } else if (media instanceof BitmapImageMedia && mImageView instanceof IMediaView) {
            ((IMediaView) mImageView).setImageMedia(media);
            mImageView.setVisibility(GPUView.VISIBLE);
            mVideoView.setVisibility(GPUView.INVISIBLE);
            isVideo = false;
        }
    }

    @Override
    public void onReset(long timestamp) {
        // Reset and control calls are dropped while an image is shown.
        if (isVideo && mVideoView instanceof  Controllable) {
            ((Controllable) mVideoView).onReset(timestamp);
        }
    }

    @Override
    public void onControlled(long timestamp) {
        if (isVideo && mVideoView instanceof Controllable) {
            ((Controllable) mVideoView).onControlled(timestamp);
        }
    }

    public final void setScaleType(GPUImageMediaView.ScaleType scaleType) {
        // This goes to the video view only while video is shown and that view is a VideoView;
        // otherwise it goes to the image view if that view is a GPUImageMediaView. The
        // blurred-background views set their own scale types when building their layers.
        if (isVideo && mVideoView instanceof VideoView) {
            ((VideoView) mVideoView).setScaleType(scaleType);
        } else if (mImageView instanceof  GPUImageMediaView) {
            ((GPUImageMediaView) mImageView).setScaleType(scaleType);
        }
    }
}
