/*
 * A small round badge with a white loading icon that spins while the view is visible. Visibility
 * drives the animation: setting VISIBLE starts it and any other value cancels it. Attaching to and
 * detaching from the window start or cancel it in the same way, so a detached badge does not keep
 * animating. The round background is applied after the first measure, because its corner radius
 * depends on the measured width.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.util.ui.DrawableBgUtil;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

public class MaterialStateView extends FrameLayout {

    /**
     * Rotates the icon from 0 to 360 degrees every 2000 ms at constant speed and repeats until
     * cancelled.
     */
    private ValueAnimator mRotateAnim;//下载转圈动画


    private ImageView mLoadImage;

    public MaterialStateView(@NonNull Context context) {
        super(context);
        initView();
        // initAnim must follow initView because the animator targets mLoadImage, which initView
        // creates.
        initAnim();
    }

    private void initView() {
        setPadding(UiConstants.dp3, UiConstants.dp3, UiConstants.dp3, UiConstants.dp3);

        initLoadingView();
        // Posted so it runs after measuring, since the measured width is still 0 in the
        // constructor; a 16dp badge gets an 8dp radius and so becomes a circle.
        post(() -> {
            setBackground(DrawableBgUtil.getFullRectBg(UiConstants.color_161921
                    , getMeasuredWidth() / 2));
        });
    }

    private void initLoadingView() {
        mLoadImage = new ImageView(getContext());
        mLoadImage.setImageResource(R.drawable.load_more);
        mLoadImage.setColorFilter(Color.WHITE);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(mLoadImage, params);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE starts the spin; INVISIBLE and GONE both cancel it, which leaves the icon at
        // whatever angle it had reached.
        if (visibility == VISIBLE) {
            startLoadAnim();
        } else {
            stopLoadAnim();
        }
    }

    private void initAnim() {
        mRotateAnim = ObjectAnimator.ofFloat(mLoadImage, View.ROTATION, 0, 360f);
        mRotateAnim.setDuration(2000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startLoadAnim() {
        // The isRunning check keeps repeated VISIBLE calls from restarting the spin at 0 degrees.
        if (mRotateAnim != null && !mRotateAnim.isRunning()) {
            mRotateAnim.start();
        }
    }

    public void stopLoadAnim() {
        // cancel stops the rotation where it is; on an animator that is already stopped it does
        // nothing.
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin after the view is attached again, because detaching cancelled it.
        if (getVisibility() == VISIBLE) {
            startLoadAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animator is cancelled before the super call, so it stops driving a view
        // that is leaving the window.
        stopLoadAnim();
        super.onDetachedFromWindow();
    }
}
