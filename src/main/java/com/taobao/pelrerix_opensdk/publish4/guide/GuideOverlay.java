/*
 * Shows and removes a two-step first-use guide on a root view, which must be a ViewGroup because
 * guides are added to it and removed from it directly. showChoosePhotoGuide builds the step-1
 * guide from PublishGuides around the photo-picker view and adds it full-size to root.
 * showStep2MoveGuide removes step 1, flies an image toward a target view and, when that animation
 * ends, adds the step-2 tip guide. The ids guide_new_step1 and guide_new_step2 are the only state
 * shared with the remove methods, which find each guide through them.
 */
package com.taobao.pelrerix_opensdk.publish4.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 蒙层工具类
 */
public class GuideOverlay {

    //************************新人引导 start**************************
    //弹出选择封面蒙层
    public static void showChoosePhotoGuide(View root) {
        // The guide is scheduled only when the picker view is VISIBLE at call time; post() defers
        // the build until the view's message queue runs, after pending layout, so the factory's
        // getGlobalVisibleRect sees real bounds.
        View view = root.findViewById(R.id.iv_choose_photo);
        if (view.getVisibility() == View.VISIBLE) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // MATCH_PARENT makes the overlay cover the whole root, so the factory's clear
                    // area and tip, which are computed from screen positions, can land anywhere on
                    // it.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    GuideView guideView = PublishGuides.NewStepGuideFactory.createNewStep1Guide(view);
                    // 锚点view不可见时没有引导
                    if (guideView == null) {
                        return;
                    }
                    // This id is how removeStep1Guide later finds the overlay, both on tap and
                    // when showStep2MoveGuide starts.
                    guideView.setId(R.id.guide_new_step1);
                    guideView.setOnGuideInterface(new GuideView.OnGuideListener() {
                        @Override
                        public void onGuideClicked() {
                            removeStep1Guide(root);
                        }
                    });
                    ((ViewGroup)root).addView(guideView, layoutParams);
                }
            });
        }
    }

    /**
     * Detaches the step-1 guide found by id and does nothing when there is none, so repeated calls
     * are harmless.
     */
    public static void removeStep1Guide(View root) {
        if (root.findViewById(R.id.guide_new_step1) != null) {
            View guide = root.findViewById(R.id.guide_new_step1);
            ((ViewGroup)root).removeView(guide);
        }
    }

    //图片移动到destView后 展示新人引导第二步
    //invisibleMoveViews 为隐藏的view
    public static void showStep2MoveGuide(View root, final View destView, View invisibleMoveViews, String moveUrl) {
        // Step 1 is dropped first so its dimmed background and touch interception are gone before
        // the animation plays.
        removeStep1Guide(root);
        //初始化图片后移动
        final TUrlImageView moveImageView = (TUrlImageView) root.findViewById(R.id.guide_step2_move_view);
        moveImageView.asyncSetImageUrl(moveUrl);
        moveImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        moveImageView.setVisibility(View.VISIBLE);
        // After a 1000 ms delay the runnable hides invisibleMoveViews (GONE), reads both views'
        // window positions and builds the flight from those two snapshots.
        destView.postDelayed(new Runnable() {
            @Override
            public void run() {
                invisibleMoveViews.setVisibility(View.GONE);
                int[] moveLocation = new int[2];
                moveImageView.getLocationInWindow(moveLocation);

                int[] desLocation = new int[2];
                destView.getLocationInWindow(desLocation);

                // The deltas are the window offsets between the two views. For example, with the
                // move view at (100, 800), the target at (500, 200) and a target height of 80,
                // translationX runs 0→400 and translationY runs 0→200−800−40 = −640. The height/2
                // term is integer division.
                ObjectAnimator translationX = ObjectAnimator.ofFloat(moveImageView, "translationX", new float[] {0f, desLocation[0] - moveLocation[0]});
                ObjectAnimator translationY = ObjectAnimator.ofFloat(moveImageView, "translationY", new float[] {0f, desLocation[1] - moveLocation[1] - destView.getHeight() / 2});
                // Both scales go 1→0 together with the translations over the same 2000 ms, so the
                // image shrinks to nothing as it arrives.
                ObjectAnimator translationScaleX = ObjectAnimator.ofFloat(moveImageView, "scaleX", new float[] {1f, 0f});
                ObjectAnimator translationScaleY = ObjectAnimator.ofFloat(moveImageView, "scaleY", new float[] {1f, 0f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationX, translationY, translationScaleX, translationScaleY);
                animatorSet.setDuration(2000);
                animatorSet.start();
                // Only onAnimationEnd does any work, so attaching the listener after start() still
                // reaches it two seconds later. Android's Animator also calls onAnimationEnd after
                // a cancel, so step 2 appears in that case too.
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // The step-2 guide is built on a later pass of destView's queue and
                        // measures destView at that moment. If destView has no visible area by
                        // then, no guide is added.
                        destView.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                GuideView guideView = PublishGuides.NewStepGuideFactory.createNewStep2TipGuide(destView);
                                // 目标view不可见时没有引导
                                if (guideView == null) {
                                    return;
                                }
                                // This id lets removeStep2Guide find and detach the tip when it is
                                // tapped.
                                guideView.setId(R.id.guide_new_step2);
                                guideView.setOnGuideInterface(new GuideView.OnGuideListener() {
                                    @Override
                                    public void onGuideClicked() {
                                        removeStep2Guide(root);
                                    }
                                });
                                ((ViewGroup)root).addView(guideView, layoutParams);
                            }
                        });

                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                });
            }
        }, 1000);

    }

    /**
     * Mirrors removeStep1Guide for the step-2 tip: it removes the guide found by id and does
     * nothing when there is none.
     */
    public static void removeStep2Guide(View root) {
        if (root.findViewById(R.id.guide_new_step2) != null) {
            View guide = root.findViewById(R.id.guide_new_step2);
            ((ViewGroup)root).removeView(guide);
        }
    }
    //************************新人引导 end****************************
}
