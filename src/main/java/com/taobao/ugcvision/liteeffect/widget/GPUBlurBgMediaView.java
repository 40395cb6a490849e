/*
 * Frame layout that shows one media at a fixed outline size and adds a blurred copy and a mask
 * behind it when the media's aspect ratio differs from the outline's. Subclasses supply the
 * background and content views. setImageMedia records the media and its size, then calls create(),
 * which validates the sizes and adds the layers.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.IMediaView;

public abstract class GPUBlurBgMediaView extends GPUFrameLayout implements IMediaView {

    protected int mWidth;
    protected int mHeight;
    protected float mBlurLevel;

    protected ImageMedia mImageMedia;
    protected int mMediaWidth;
    protected int mMediaHeight;

    public GPUBlurBgMediaView(int width, int height, float blurLevel) {
        super(true);
        this.mWidth = width;
        this.mHeight = height;
        this.mBlurLevel = blurLevel;
    }

    @Override
    public void setImageMedia(ImageMedia imageMedia) {
        // Setting the same instance again is ignored, so layers are built only when the media
        // changes.
        if (mImageMedia != imageMedia) {
            mImageMedia = imageMedia;
            mMediaWidth = mImageMedia.getSize().width;
            mMediaHeight = mImageMedia.getSize().height;
            create();
        }
    }

    private void create() {
        if (mWidth <= 0 || mHeight <= 0) {
            throw new IllegalStateException("GPUBlurBgMediaView's outsize is invalid");
        }

        if (mImageMedia == null) {
            throw new IllegalStateException("GPUBlurBgMediaView's ImageMedia is null");
        }

        if (mMediaWidth <= 0 || mMediaHeight <= 0) {
            throw new IllegalStateException("GPUBlurBgMediaView's media size is invalid");
        }

        // For example, a 1080x1920 outline gives 0.5625. Media of 1920x1080 gives about 1.78, so
        // the background and mask are added; media of 720x1280 matches, so only the content is
        // added.
        float outRatio = mWidth / (float) mHeight;
        float ratio = mMediaWidth / (float) mMediaHeight;
        // the blurred background and mask are only needed when the media does not fill the outline
        if ( Math.abs(outRatio - ratio) > 0.01f) {
            addView(createBg(), new LayoutParameter(mWidth, mHeight));
            addView(createMask(), new LayoutParameter(mWidth, mHeight));
        }
        addView(createContent(), new LayoutParameter(mWidth, mHeight));
    }

    protected GPUView createMask() {
        GPUView mask = new GPUView();
        mask.setBackgroundColor(0x7C000000);
        return mask;
    }

    protected abstract GPUView createBg();

    protected abstract GPUView createContent();
}
