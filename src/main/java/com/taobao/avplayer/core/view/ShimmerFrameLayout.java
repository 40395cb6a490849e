/*
 * Draws the children into an offscreen layer at the base alpha. While the shimmer runs, it then
 * paints a horizontal gradient band (transparent, translucent white, transparent) in SRC_ATOP
 * mode, so the light lands only where the children drew pixels. startShimmerAnimation loops a 0..1
 * progress every 1.5 s, moving the band from just off the left edge to just off the right.
 * stopShimmerAnimation, which destory and every restart also call, cancels it and sets progress to
 * -1, which hides the band.
 */
package com.taobao.avplayer.core.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose content is drawn at a base alpha, with a band of light sweeping across it from
 * left to right while the shimmer animation runs.
 */
public class ShimmerFrameLayout extends FrameLayout {
    private final Paint mShimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBaseAlpha = 1f;
    private float mProgress = -1f;
    private ValueAnimator mAnimator;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mShimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /** the alpha (0..1) the content is drawn at outside the light band */
    public void setBaseAlpha(float alpha) {
        mBaseAlpha = alpha;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The outer layer holds only the children's pixels, so SRC_ATOP blends the band with them
        // and not with whatever lies beneath this view.
        int outer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // A base alpha of 0.5 gives a layer alpha of 127.
        int saved = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (255 * mBaseAlpha));
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saved);
        if (mProgress >= 0 && getWidth() > 0) {
            float band = getWidth() / 3f;
            // With a width of 300 the band is 100 wide. Progress 0 puts it at -100..0, fully off
            // the left edge; progress 0.5 puts it at 100..200; progress 1 puts it at 300..400,
            // fully off the right edge.
            float x = -band + (getWidth() + band) * mProgress;
            mShimmerPaint.setShader(new LinearGradient(x, 0, x + band, 0,
                    new int[]{Color.TRANSPARENT, 0x66FFFFFF, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), getHeight(), mShimmerPaint);
        }
        canvas.restoreToCount(outer);
    }

    public void startShimmerAnimation() {
        stopShimmerAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopShimmerAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = -1f;
        invalidate();
    }

    public void destory() {
        stopShimmerAnimation();
    }
}
