/*
 * Animates a drawer between collapsed and expanded: each transition slides one view horizontally
 * with a TranslateAnimation while a ValueAnimator walks another view's right margin between two
 * dp-derived values, both linear-free of overlap timing at 150 ms. The margin view's current right
 * margin is the only state read to decide whether a transition is needed. Animations are built on
 * first use and reused afterwards.
 */
package com.taobao.taopai.business.music.list2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.util.DensityUtil2;

/**
 * 抽屉界面展开/收缩动画控制
 */
class SlidingPanelAnimator
{
    private Animation showSlideAnimation;
    private Animation hideSlideAnimation;

    private ValueAnimator showMarginAnimator;
    private ValueAnimator hideMarginAnimator;

    /**
     * All three sizes are in pixels, computed once from dp in initSizes.
     */
    private int slideDistance;
    private int shownMargin; // 展开状态动画结束外边距
    private int hiddenMargin; // 收缩状态动画结束外边距

    private View slidingView;
    private View marginView;

    public SlidingPanelAnimator(Context context, View slidingView, View marginView)
    {
        this.slidingView = slidingView;
        this.marginView = marginView;

        initSizes(context);
    }

    public void show()
    {
        // Already expanded: return so repeated calls do not replay the slide.
        if (((RelativeLayout.LayoutParams) this.marginView.getLayoutParams()).rightMargin == shownMargin)
        {
            return;
        }
        if (showSlideAnimation == null)
        {
            // 平移动画
            showSlideAnimation = new TranslateAnimation(slideDistance, 0, 0, 0);
            showSlideAnimation.setInterpolator(new LinearInterpolator());
            showSlideAnimation.setDuration(150);
        }

//            初始化动画
        slidingView.clearAnimation();
//            播放动画
        slidingView.startAnimation(showSlideAnimation);

        if (showMarginAnimator == null)
        {
            // margin变化(宽度变化)
            showMarginAnimator = ValueAnimator.ofInt(hiddenMargin, shownMargin);
            showMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    ((RelativeLayout.LayoutParams) marginView.getLayoutParams()).rightMargin = (Integer) animation.getAnimatedValue();
                    // Setting the same LayoutParams object again makes the view lay out with the
                    // new margin.
                    marginView.setLayoutParams(marginView.getLayoutParams());
                }
            });
            showMarginAnimator.setDuration(150);
        }
        // Cancelling first restarts the margin animation from hiddenMargin even if a previous run
        // is still going.
        showMarginAnimator.cancel();
        showMarginAnimator.start();
    }

    /**
     * hide 处理逻辑跟 show 相反
     */
    public void hide(Animation.AnimationListener listener)
    {
        if (((RelativeLayout.LayoutParams) this.marginView.getLayoutParams()).rightMargin == hiddenMargin)
        {
            // Already collapsed: the listener is told at once, with a null Animation, so callers
            // waiting for the end still proceed.
            listener.onAnimationEnd(null);
            return;
        }
        if (hideSlideAnimation == null)
        {
            hideSlideAnimation = new TranslateAnimation(0, slideDistance, 0, 0);
            hideSlideAnimation.setInterpolator(new LinearInterpolator());
            hideSlideAnimation.setDuration(150);
            // The listener is attached only when this animation is first built; later hide calls
            // keep that first listener.
            hideSlideAnimation.setAnimationListener(listener); // 用于动画结束载入时处理
        }
        
        slidingView.clearAnimation();
        slidingView.startAnimation(hideSlideAnimation);

        if (hideMarginAnimator == null)
        {
            hideMarginAnimator = ValueAnimator.ofInt(shownMargin, hiddenMargin);
            hideMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    ((RelativeLayout.LayoutParams) marginView.getLayoutParams()).rightMargin = (Integer) animation.getAnimatedValue();
                    marginView.setLayoutParams(marginView.getLayoutParams());
                }
            });
            hideMarginAnimator.setDuration(150);
        }
        hideMarginAnimator.cancel();
        hideMarginAnimator.start();
    }

    private void initSizes(Context context)
    {
        // shown:右边距120dp
        shownMargin = DensityUtil2.dip2px(context, 120.0F);
        // hidden:右边距38dp
        hiddenMargin = DensityUtil2.dip2px(context, 38.0F);
        // 平移距离
        slideDistance = shownMargin - hiddenMargin + DensityUtil2.dip2px(context, 10.0F);
    }
}
