/*
 * Slides a "use" button container in and out while widening or narrowing the right margin of a
 * neighbouring music info container so the two stay in step. Each show or hide runs a
 * TranslateAnimation on the button container and a ValueAnimator on the info container's right
 * margin, both linear and 150 ms long. The info container's current right margin acts as the
 * shared state: each method returns early when the margin already equals its target. The four
 * animations are built on first use and reused afterwards.
 */
package com.taobao.taopai.business.music.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.util.ScreenUtils;

class MusicItemViewAnimHelper {
    private View mUsingContainer;
    private View mMusicInfoContainer;
    private Animation mShowUsingBtnAnim;
    private ValueAnimator mShowMarginAnim;

    private Animation mHideUsingBtnAnim;
    private ValueAnimator mHideMarginAnim;
    private int mShowUseBtnMargin;
    private int mTranslateDistance;
    private int mHideUseBtnMargin;

    public MusicItemViewAnimHelper(Context context, View usingContainer, View musicInfoContainer){
        mUsingContainer = usingContainer;
        mMusicInfoContainer = musicInfoContainer;
        init(context);
    }

    private void init(Context context){
        // Both margins are converted from dp to pixels once, so they follow the screen density.
        mShowUseBtnMargin = ScreenUtils.dpToPx(context, 120);
        mHideUseBtnMargin = ScreenUtils.dpToPx(context, 38);
        // The slide distance is the margin gap plus 10 dp extra, so 120 − 38 + 10 = 92 dp worth of
        // pixels, which moves the button a little further than the margin change.
        mTranslateDistance = mShowUseBtnMargin - mHideUseBtnMargin + ScreenUtils.dpToPx(context, 10);        
    }

    public void showUsingBtnAnim() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
        // A margin already at the shown value means the button is visible, so nothing is
        // restarted.
        if (layoutParams.rightMargin == mShowUseBtnMargin) {
            return;
        }
        if (mShowUsingBtnAnim == null) {
            // Absolute pixel offsets: the button starts shifted right by the slide distance and
            // moves back to its laid-out position.
            mShowUsingBtnAnim = new TranslateAnimation(mTranslateDistance, 0, 0, 0);
            mShowUsingBtnAnim.setInterpolator(new LinearInterpolator());
            mShowUsingBtnAnim.setDuration(150);
        }
        // Clearing first stops any hide slide still running on the same view before the show slide
        // starts.
        mUsingContainer.clearAnimation();
        mUsingContainer.startAnimation(mShowUsingBtnAnim);


        if (mShowMarginAnim == null) {
            // The margin grows from the hidden to the shown value, pushing the info container's
            // right edge left to make room for the button.
            mShowMarginAnim = ValueAnimator.ofInt(mHideUseBtnMargin, mShowUseBtnMargin);
            mShowMarginAnim.addUpdateListener(animation -> {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
                layoutParams1.rightMargin = (int) animation.getAnimatedValue();
                // Setting the same mutated params object back is what triggers a new layout pass
                // for each frame.
                mMusicInfoContainer.setLayoutParams(mMusicInfoContainer.getLayoutParams());
            });
            mShowMarginAnim.setDuration(150);
        }
        // Cancel then start restarts from the hidden value even if the show animator is mid-run.
        mShowMarginAnim.cancel();
        mShowMarginAnim.start();
    }


    public void hideUsingBtnAnim(Animation.AnimationListener listener) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
        // When already hidden, the listener is told the animation ended with a null Animation, so
        // callers continue as if the hide had finished and must accept null.
        if (layoutParams.rightMargin == mHideUseBtnMargin) {
            listener.onAnimationEnd(null);
            return;
        }
        if (mHideUsingBtnAnim == null) {
            // Mirror of the show slide: from the laid-out position out to the right by the slide
            // distance.
            mHideUsingBtnAnim = new TranslateAnimation(0, mTranslateDistance, 0, 0);
            mHideUsingBtnAnim.setInterpolator(new LinearInterpolator());
            mHideUsingBtnAnim.setDuration(150);
            mHideUsingBtnAnim.setAnimationListener(listener);
        }
        mUsingContainer.clearAnimation();
        mUsingContainer.startAnimation(mHideUsingBtnAnim);


        if (mHideMarginAnim == null) {
            // The margin shrinks from the shown to the hidden value, giving the info container its
            // width back.
            mHideMarginAnim = ValueAnimator.ofInt(mShowUseBtnMargin, mHideUseBtnMargin);
            mHideMarginAnim.addUpdateListener(animation -> {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
                layoutParams1.rightMargin = (int) animation.getAnimatedValue();
                mMusicInfoContainer.setLayoutParams(mMusicInfoContainer.getLayoutParams());
            });
            mHideMarginAnim.setDuration(150);
        }
        mHideMarginAnim.cancel();
        mHideMarginAnim.start();
    }

}
