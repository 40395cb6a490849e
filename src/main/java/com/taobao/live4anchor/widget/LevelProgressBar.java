/*
 * Custom view that draws a level-experience bar. It draws a rounded background track and a colored
 * fill whose length depends on progress and on whether the level is the first, the last or one in
 * between. White half-arcs sit at each end, followed by a start marker and an end marker.
 * setProgress stores the level, max level, progress fraction and fill color, then requests a
 * redraw. onMeasure caches the content size (measured size minus padding) that onDraw uses for
 * every coordinate. Progress above 1 means a full bar, 0 to 1 a proportional fill, and below 0
 * only a short stub.
 */
package com.taobao.live4anchor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.util.DensityUtils;

public class LevelProgressBar extends View {
    private Paint mBackPaint;
    private Paint mFrontPaint;
    private Paint mWhitePaint;

    /**
     * Content size cached in onMeasure; both stay 0 until the first measure pass, so nothing
     * visible is drawn before layout.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mLevel = 0;
    private int mMaxLevel = 0;
    private float mProgress = 0;

    private float mBarHeight = 0;
    private float mBarCorner = 0;
    private float mArcStart = 0;
    private float mArcWidth = 0;
    private float mCircleCenterX = 0;
    private float mBigCircleRadius = 0;
    private float mSmallCircleRadius = 0;


    public LevelProgressBar(Context context) {
        this(context, null);
    }

    public LevelProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LevelProgressBar);

        // Bar height and corner radius come from XML. getDimension's fallbacks of 4 and 2 are raw
        // pixels, not dp, while the remaining geometry below is fixed in dp and converted to
        // pixels.
        mBarHeight = ta.getDimension(R.styleable.LevelProgressBar_barHeight, 4f);
        mBarCorner = ta.getDimension(R.styleable.LevelProgressBar_barCorner, 2f);
        mArcStart = DensityUtils.dip2px(getContext(), 22.5f);
        mArcWidth = DensityUtils.dip2px(getContext(), 13f);
        // Inset of the start and end marker centers from the view edges. On level 1 the left
        // marker and arc move to the left edge instead, and on the max level the right ones move
        // to the right edge.
        mCircleCenterX = DensityUtils.dip2px(getContext(), 29f);
        // Each marker is a big filled circle with a small white circle on top, drawn after the bar
        // and arcs so it covers the fill ends. The start marker takes the fill color once progress
        // is at least 0, the end marker once it is at least 1; otherwise they take the track
        // color.
        mBigCircleRadius = DensityUtils.dip2px(getContext(), 5f);
        mSmallCircleRadius = DensityUtils.dip2px(getContext(), 2.5F);

        mBackPaint = new Paint();
        mBackPaint.setAntiAlias(true);
        // Only the track color is configurable in XML; the fill color arrives through setProgress.
        mBackPaint.setColor(ta.getColor(R.styleable.LevelProgressBar_backColor, 0xFFE8E8E8));

        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        // White paint is used for the end arcs and for the inner dots of the markers.
        mWhitePaint.setColor(0xFFFFFFFF);

        mFrontPaint = new Paint();
        mFrontPaint.setAntiAlias(true);
    }

    /**
     * Takes level, max level and a progress fraction plus the fill color; invalidate schedules
     * onDraw to render the new values.
     */
    public void setProgress(int level, int maxLevel, float progress, int frontColor) {
        mLevel = level;
        mMaxLevel = maxLevel;
        mProgress = progress;
        mFrontPaint.setColor(frontColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mViewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景线
        canvas.drawRoundRect(
                0,
                (mViewHeight - mBarHeight) / 2f,
                mViewWidth,
                (mViewHeight + mBarHeight) / 2f,
                mBarCorner, mBarCorner, mBackPaint);

        // For progress above 1 the fill stops half the marker inset short of the right edge unless
        // already at max level. A progress of exactly 1 goes to the proportional branch instead.
        if (mProgress > 1 /*100%*/) {
            // 经验完全填满线
            canvas.drawRoundRect(
                    0,
                    (mViewHeight - mBarHeight) / 2f,
                    mLevel < mMaxLevel ? mViewWidth - mCircleCenterX / 2 : mViewWidth,
                    (mViewHeight + mBarHeight) / 2f,
                    mBarCorner, mBarCorner, mFrontPaint);

        } else if (mProgress >= 0) {
            // 经验填充线
            if (mLevel == 1) {
                // On level 1 the left marker sits at the edge, so the fill starts from a full
                // marker diameter. With a content width of 300, inset 29, radius 5 and progress
                // 0.5, the right end is (300-29-15)*0.5+10 = 138.
                canvas.drawRoundRect(
                        0,
                        (mViewHeight - mBarHeight) / 2f,
                        (mViewWidth - mCircleCenterX - mBigCircleRadius * 3) * mProgress + 2 * mBigCircleRadius,
                        (mViewHeight + mBarHeight) / 2f,
                        mBarCorner, mBarCorner, mFrontPaint);
            } else if (mLevel == mMaxLevel){
                // On the last level the fill starts just past the inset left marker (inset plus
                // radius) and scales over the width left after one inset and three radii.
                canvas.drawRoundRect(
                        0,
                        (mViewHeight - mBarHeight) / 2f,
                        mCircleCenterX + mBigCircleRadius + (mViewWidth - mCircleCenterX - mBigCircleRadius * 3) * mProgress,
                        (mViewHeight + mBarHeight) / 2f,
                        mBarCorner, mBarCorner, mFrontPaint);
            } else {
                // Between the first and last levels both markers are inset, so the fill runs from
                // inset plus radius over the width minus both insets and both radii. With the same
                // numbers and progress 0.5 that is 29+5+(300-58-10)*0.5 = 150.
                canvas.drawRoundRect(
                        0,
                        (mViewHeight - mBarHeight) / 2f,
                        mCircleCenterX + mBigCircleRadius + (mViewWidth - 2 * mCircleCenterX - 2 * mBigCircleRadius) * mProgress,
                        (mViewHeight + mBarHeight) / 2f,
                        mBarCorner, mBarCorner, mFrontPaint);
            }
        } else {
            // 经验空填充线
            if (mLevel > 1) {
                // Negative progress on levels above 1 still draws a stub up to half the marker
                // inset; on level 1 no fill is drawn.
                canvas.drawRoundRect(
                        0,
                        (mViewHeight - mBarHeight) / 2f,
                        mCircleCenterX / 2,
                        (mViewHeight + mBarHeight) / 2f,
                        mBarCorner, mBarCorner, mFrontPaint);
            }
        }

        // 左侧大圆弧
        canvas.drawArc(
                mLevel == 1 ? mBigCircleRadius : mArcStart,
                0,
                mLevel == 1 ? mArcWidth : (mArcStart + mArcWidth),
                mViewHeight,
                90, 180, false, mWhitePaint);

        // 右侧大圆弧
        canvas.drawArc(
                mLevel == mMaxLevel ? (mViewWidth - mArcWidth - mBigCircleRadius) : (mViewWidth - mArcStart - mArcWidth),
                0,
                mLevel == mMaxLevel ? mViewWidth : (mViewWidth - mArcStart),
                mViewHeight,
                270, 180, false, mWhitePaint);

        // 0% 圆
        canvas.drawCircle(mLevel == 1 ? mBigCircleRadius : mCircleCenterX, mViewHeight/2, mBigCircleRadius, mProgress >= 0 ? mFrontPaint : mBackPaint);

        // 100% 圆
        canvas.drawCircle(mLevel == mMaxLevel ? mViewWidth - mBigCircleRadius : mViewWidth - mCircleCenterX, mViewHeight/2, mBigCircleRadius, mProgress >= 1 ? mFrontPaint : mBackPaint);

        // 0% 白圆
        canvas.drawCircle(mLevel == 1 ? mBigCircleRadius : mCircleCenterX, mViewHeight/2, mSmallCircleRadius, mWhitePaint);

        // 100% 白圆
        canvas.drawCircle(mLevel == mMaxLevel ? mViewWidth - mBigCircleRadius : mViewWidth - mCircleCenterX, mViewHeight/2, mSmallCircleRadius, mWhitePaint);
    }
}
