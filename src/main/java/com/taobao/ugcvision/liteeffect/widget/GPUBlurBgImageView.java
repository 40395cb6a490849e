/*
 * Image variant of the blurred-background view. The parent's create() calls these hooks once media
 * is set, getting a cropped image inside a Gaussian blur group as background and an uncropped
 * image as content, both showing the same media.
 */
package com.taobao.ugcvision.liteeffect.widget;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUImageMediaView;
import com.taobao.gpuviewx.view.GPUView;

public class GPUBlurBgImageView extends GPUBlurBgMediaView {

    public GPUBlurBgImageView(int width, int height, float blurLevel) {
        super(width, height, blurLevel);
    }

    @Override
    protected GPUView createBg() {
        GaussianBlurViewGroup blur = new GaussianBlurViewGroup(true);
        final GPUImageMediaView bg = new GPUImageMediaView();
        // CENTER_CROP fills the whole width-by-height box, unlike the CENTER_INSIDE content, which
        // shows all of the media.
        bg.setScaleType(GPUImageMediaView.ScaleType.CENTER_CROP);
        bg.setImageMedia(mImageMedia);
        blur.addView(bg, new GPUFrameLayout.LayoutParameter(mWidth, mHeight));
        blur.setGaussianBlurLevel(mBlurLevel);
        return blur;
    }

    @Override
    protected GPUView createContent() {
        GPUImageMediaView view = new GPUImageMediaView();
        view.setScaleType(GPUImageMediaView.ScaleType.CENTER_INSIDE);
        view.setImageMedia(mImageMedia);
        return view;
    }
}
