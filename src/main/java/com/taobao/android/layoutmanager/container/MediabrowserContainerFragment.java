/*
 * Media-browser container fragment that animates a preview image from a given on-screen rectangle
 * up to full screen width. The rectangle and image URL come from the first element of the
 * extraData parameter, which is parsed as a JSON array. The image view is added beneath the other
 * content. Once the image loads, it is moved and scaled so that its left and top edges reach the
 * content view's origin, with height following the image's aspect ratio.
 */
package com.taobao.android.layoutmanager.container;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.data.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;

import java.util.List;

/**
 * MediabrowserContainerFragment
 *
 * container的mediabrowser模式
 */
public class MediabrowserContainerFragment extends BaseContainerFragment {

    private ImageView mAnimationImageView;

    public MediabrowserContainerFragment() {
    }

    /**
     * Source rectangle in pixels plus the image to show; top includes the status bar, which is
     * subtracted to place the view in the content.
     */
    public static class AnimationParams {
        public int left;
        public int top;

        public int width;
        public int height;

        public String imageUrl;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAnimationImageView = new ImageView(getContext());
        mAnimationImageView.setScaleType(ImageView.ScaleType.FIT_XY);//FIT_XY(设置动画初始的Scale)
        String extraData = getParam("extraData");
        if (!TextUtils.isEmpty(extraData)) {
            List<AnimationParams> list = JSON.parseArray(extraData, AnimationParams.class);
            if(list!=null&&!list.isEmpty()) {
                final AnimationParams animationParams = list.get(0);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(animationParams.width, animationParams.height);
                lp.leftMargin = animationParams.left;
                lp.topMargin = animationParams.top - DensityUtils.getStatusBarHeight(getContext());//减去statusbar高度
                // Index 0 puts the image view behind the other children.
                getContentView().addView(mAnimationImageView, 0, lp);
                AdapterManager.getInstance().getImageLoader().load(getContext(), animationParams.imageUrl, -1, -1, new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(BitmapDrawable drawable) {
                        // Nothing happens if the fragment is no longer attached when the image
                        // arrives.
                        if (getContext() == null) {
                            return;
                        }
                        mAnimationImageView.setImageDrawable(drawable);//计算真实图片显示尺寸  并设置TranslationX/TranslationY/ScaleX/ScaleY
                        Point point = computeTargetImageSize(drawable);
                        // Scaling pivots on the view centre, so these translations put the scaled
                        // left and top edges at 0. Example: left 40 and width 200 on a 1080-pixel
                        // screen give translationX 400 and scale 5.4, and the left edge lands at
                        // 40+100-540+400=0.
                        mAnimationImageView.animate().translationXBy((point.x - animationParams.width) / 2 - animationParams.left).
                                translationYBy((point.y - animationParams.height) / 2 - animationParams.top + DensityUtils.getStatusBarHeight(getContext())).
                                scaleX(point.x * 1.0f / animationParams.width).scaleY(point.y * 1.0f / animationParams.height).setDuration(300).start();
                    }

                    @Override
                    public void onImageLoadFailed() {
                    }
                });
            }

        }
    }

    @Override
    protected ViewGroup createContainerView() {
        ViewGroup viewGroup = super.createContainerView();
        viewGroup.setBackgroundColor(Color.WHITE);//设置View背景为白色
        return viewGroup;
    }
    /**
     * Fits the image to the screen width while keeping its aspect ratio; for example, a 400x300
     * image on a 1080-pixel-wide screen gives 1080x810.
     */
    private Point computeTargetImageSize(BitmapDrawable drawable){
        Point point = new Point();
        int imgWidth = drawable.getIntrinsicWidth();
        int imgHeight = drawable.getIntrinsicHeight();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width * 1.0f / imgWidth * imgHeight);
        point.x = width;
        point.y = height;
        return point;
    }

}
