/*
 * Footer view showing a centered 28dp loading icon that spins while the view is visible.
 * Visibility changes start or cancel the rotation, and attach and detach do the same, so the
 * animator stops when the view leaves the window.
 */
package com.taobao.tixel.himalaya.business.common.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

public class ItemLoadMore extends FrameLayout {

    private ImageView mLoadImage;
    private ValueAnimator mRotateAnim;

    public ItemLoadMore(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    private void initView() {
        mLoadImage = new ImageView(getContext());
        mLoadImage.setImageResource(R.drawable.load_more);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiConstants.dp28, UiConstants.dp28);
        layoutParams.gravity = Gravity.CENTER;
        addView(mLoadImage, layoutParams);
        // This runs before initAnim, while mRotateAnim is still null, which is why start and stop
        // check for null.
        setVisibility(INVISIBLE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startLoadAnim();
        } else {
            stopLoadAnim();
        }
    }

    private void initAnim() {
        // One full turn every 2 seconds at constant speed, repeating until cancelled.
        mRotateAnim = ObjectAnimator.ofFloat(mLoadImage, View.ROTATION, 0, 360);
        mRotateAnim.setDuration(2000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void startLoadAnim() {
        // Skips start while already running, so repeated VISIBLE calls do not restart the spin
        // from zero.
        if (mRotateAnim != null && !mRotateAnim.isRunning()) {
            mRotateAnim.start();
        }
    }

    private void stopLoadAnim() {
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startLoadAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoadAnim();
        super.onDetachedFromWindow();
    }
}
