/*
 * Draws a circle indicator that is a ring when unchecked and a filled disc when checked. Calling
 * setRadius with a new value shows the view, animates the radius over 250 ms and then hides it
 * once DELAYMILLIS passes with no further change. The setVisibility override fades the view out
 * before it goes GONE, and callSuperVisibility sets visibility directly, skipping that fade.
 * onMeasure makes the view a square large enough for the radius, the stroke and the padding.
 */
package com.taobao.taopai.business.image.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

public class RoundView extends View implements Checkable {

    /**
     * Delay after a radius animation ends before the view is hidden.
     */
    public static final long DELAYMILLIS = 1000;

    private int mRadius;
    private int mFillColor;
    private int mRingColor;
    private Paint mPaint;
    private int mStrokeWidth = 2;
    private boolean mChecked;
    /**
     * Bound to the main looper so the hide runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With the defaults at density 2.0 the radius is 7.5 * 2 = 15 px and the stroke is 2 * 2 =
        // 4 px.
        float mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mFillColor = a.getColor(R.styleable.RoundView_round_fill_color, Color.parseColor("#FF5000"));
        mRingColor = a.getColor(R.styleable.RoundView_round_ring_color, Color.parseColor("#505050"));
        mRadius = a.getDimensionPixelOffset(R.styleable.RoundView_round_radius, (int) (mDensity * 7.5));
        mStrokeWidth = a.getDimensionPixelOffset(R.styleable.RoundView_round_stroke, (int) (mStrokeWidth * mDensity));
        a.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public int getFillColor() {
        return mFillColor;
    }

    /**
     * Calls with the current radius do nothing, so they neither show the view nor restart the hide
     * timer.
     */
    public void setRadius(int radius) {
        if (mRadius != radius) {
            // Cancels any pending hide so the view stays shown while it animates.
            mHandler.removeCallbacks(mHideRunnable);
            setVisibility(VISIBLE);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mRadius, radius);
            valueAnimator.setDuration(250);
            // Each frame stores the interpolated radius and redraws the view, but no new layout is
            // requested.
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                mRadius = (int) valueAnimator1.getAnimatedValue();
                postInvalidate();
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The hide is scheduled only after the animation ends, so repeated calls keep
                    // pushing it back.
                    mHandler.postDelayed(mHideRunnable, DELAYMILLIS);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early when the visibility is unchanged, so no alpha animation starts.
        if (visibility == getVisibility()) {
            return;
        }
        // Resets alpha to 1 at once, so a view that faded out is shown opaque. Any value other
        // than VISIBLE or GONE, such as INVISIBLE, matches no branch and is ignored.
        if (visibility == View.VISIBLE) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            alphaAnimator.setDuration(0);
            alphaAnimator.start();
            callSuperVisibility(visibility);
        } else if (visibility == View.GONE) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            alphaAnimator.setDuration(250);
            alphaAnimator.start();
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The real change to GONE happens only when the 250 ms fade ends, so
                    // getVisibility stays VISIBLE during the fade.
                    callSuperVisibility(visibility);
                }
            });
        }

    }

    /**
     * Sets visibility on the base View, skipping the animated override above.
     */
    public void callSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared paint is switched between fill and stroke on each draw, depending on the
        // checked state.
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mFillColor);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mRingColor);
        }
        // Draws at the view centre. In stroke mode half the stroke width lies outside mRadius.
        canvas.drawCircle((1f * getWidth()) / 2, (1f * getHeight()) / 2, mRadius, mPaint);
    }

    /**
     * Runs from mHandler after DELAYMILLIS and goes through the fading setVisibility.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public int getColor() {
        return mFillColor;
    }

    /**
     * Outer radius including the stroke width, e.g. 15 + 4 = 19 px.
     */
    public int getRadius() {
        return mRadius + mStrokeWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 15 and stroke 4 with no padding gives 2 * (15 + 4) = 38 px on each side.
        int desiredWidth = 2 * (mRadius + mStrokeWidth);
        desiredWidth += (getPaddingLeft() + getPaddingRight());

        int desiredHeight = 2 * (mRadius + mStrokeWidth);
        desiredHeight += (getPaddingTop() + getPaddingBottom());

        int width = getDefaultSize(desiredWidth, widthMeasureSpec);
        int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        // Takes the larger of the two sizes and uses it for both sides, so the view is always
        // square.
        final int minSize = Math.max(width, height);
        setMeasuredDimension(minSize, minSize);
    }

    /**
     * Utility to return a default size. Uses the spec size if the
     * MeasureSpec is exact, otherwise the supplied size.
     *
     * @param size        Default size for this view
     * @param measureSpec Constraints imposed by the parent
     * @return The size this view should be.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            // Under AT_MOST the desired size is kept even when it exceeds the parent's limit.
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state actually changes.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
