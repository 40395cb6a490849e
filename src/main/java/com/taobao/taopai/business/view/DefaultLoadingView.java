/*
 * Shows a loading indicator: a 35dp image turning once a second above a white hint text, centred
 * in a RelativeLayout. The turning is an ObjectAnimator on the image's ROTATION property, built
 * once in initAnim. startAnim and stopAnim check isRunning, so repeated calls neither restart a
 * running turn nor cancel twice. setVisibility, onAttachedToWindow and onDetachedFromWindow are
 * the three places that start or stop it.
 */
package com.taobao.taopai.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.DensityUtil2;

public class DefaultLoadingView extends RelativeLayout {

    private ImageView           mLoadingView;
    private ValueAnimator       mAnimator;

    /**
     * initAnim targets mLoadingView, so initView must run first. The view animates only while it
     * is visible, and stops while detached from the window.
     */
    public DefaultLoadingView(@NonNull Context context) {
        super(context);
        initView();
        initAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both cancel the rotation. Cancel leaves the image at its current
        // angle, and the next start begins again from 0 degrees.
        if (visibility == View.VISIBLE){
            startAnim();
        } else {
            stopAnim();
        }
    }

    private void initView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT places the full-width column in the vertical middle of this layout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(container, params);

        mLoadingView = new ImageView(getContext());
        mLoadingView.setImageResource(R.drawable.load_more);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(DensityUtil2.dpToPx(getContext(), 35),
            DensityUtil2.dpToPx(getContext(), 35));
        loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mLoadingView, loadingParams);

        TextView hintText = new TextView(getContext());
        hintText.setText(getResources().getString(R.string.taopai_loading_music));
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        hintText.setTextColor(Color.WHITE);
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text is full width with CENTER_HORIZONTAL gravity, so it is centred under the icon,
        // 12dp below it.
        hintParams.topMargin = DensityUtil2.dpToPx(getContext(), 12);
        container.addView(hintText, hintParams);

    }

    private void initAnim(){
        // Rotates from 0 to 360 degrees over 1000 ms and repeats with no end, so it turns once per
        // second until cancelled.
        mAnimator = ObjectAnimator.ofFloat(mLoadingView, View.ROTATION, 0.0F, 360.0F);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void startAnim(){
        if (!mAnimator.isRunning()){
            mAnimator.start();
        }
    }

    private void stopAnim(){
        if (mAnimator.isRunning()){
            mAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancelled the rotation, so a new attach resumes it, but only if the view is
        // still VISIBLE.
        if (getVisibility() == View.VISIBLE) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the endlessly repeating animator from running on while the view is
        // off the window.
        stopAnim();
        super.onDetachedFromWindow();
    }

}
