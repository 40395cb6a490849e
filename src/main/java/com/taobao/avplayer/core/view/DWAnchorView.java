/*
 * Draws a fixed 24dp square view with a solid white dot of 4dp radius at its centre. While
 * startRippleAnimation runs, a looping 0..1 value grows a second white circle from the dot's edge
 * out to the view's nearer edge and fades it as it grows. stopRippleAnimation, which destroy and
 * every restart also call, cancels the animator and clears the ring.
 */
package com.taobao.avplayer.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taobao.avplayer.utils.DWViewUtil;

/**
 * The anchor dot of a content tag: a white dot with a ring that ripples out from it while the
 * ripple animation runs.
 */
public class DWAnchorView extends View {
    private static final int SIZE_DP = 24;
    private static final int DOT_DP = 4;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mRippleAnimator;
    private float mRipple;

    public DWAnchorView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DWViewUtil.dip2px(getContext(), SIZE_DP);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dot = DWViewUtil.dip2px(getContext(), DOT_DP);
        mPaint.setAlpha(255);
        canvas.drawCircle(cx, cy, dot, mPaint);
        if (mRipple > 0) {
            mPaint.setAlpha((int) (128 * (1 - mRipple)));
            // With mRipple 0.5 the ring's alpha is 64 and its radius is halfway from the dot to
            // the nearer edge: with a 12dp half-size, 4 + (12 - 4) * 0.5 = 8dp.
            canvas.drawCircle(cx, cy, dot + (Math.min(cx, cy) - dot) * mRipple, mPaint);
        }
    }

    public void startRippleAnimation() {
        // Stopping first keeps an earlier animator from running alongside the new one.
        stopRippleAnimation();
        mRippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        mRippleAnimator.setDuration(1000);
        mRippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRippleAnimator.addUpdateListener(animation -> {
            mRipple = (float) animation.getAnimatedValue();
            invalidate();
        });
        mRippleAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mRippleAnimator != null) {
            mRippleAnimator.cancel();
            mRippleAnimator = null;
        }
        // A zero mRipple makes onDraw skip the ring, and invalidate redraws the view without it.
        mRipple = 0;
        invalidate();
    }

    public void destroy() {
        stopRippleAnimation();
    }
}
