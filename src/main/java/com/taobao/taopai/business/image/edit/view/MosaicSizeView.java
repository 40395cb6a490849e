/*
 * A horizontal selector of RoundView children, inflated from a layout, with a filled circle that
 * slides to the tapped child. A tap calls setHighLight, which reports the child's index to the
 * listener, adopts that child's radius and animates the circle's centre. dispatchDraw draws the
 * children first and then the connecting path and the circle over them. On the first draw, the
 * circle's starting position and radius come from the child at mDefaultIndex, and the connecting
 * path is built once from the child bounds.
 */
package com.taobao.taopai.business.image.edit.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;

public class MosaicSizeView extends LinearLayout {
    private OnCheckChangedListener mOnCheckChangedListener;
    private int mDefaultIndex;
    /**
     * Null until the first draw seeds it from the default child; it is also the start point of
     * each new slide animation.
     */
    private Point mPreviousPoint;
    private Point mCurrentPoint = new Point();
    private Paint mPaint;
    private Paint mLinePaint;
    /**
     * Taken from the highlighted child; the radius jumps to its new value while only the centre is
     * animated.
     */
    private float mRadius;
    /**
     * Null until the first tap, so tapping the default child still reports a change.
     */
    private RoundView mHighLightView;

    private Path mPath;

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        setClipChildren(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#FF5000"));
        TypedValue mColorPrimary = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.custom_attr_color, mColorPrimary, true);
        int mCustomizationColor = ContextCompat.getColor(getContext(), mColorPrimary.resourceId);
        // The theme's custom_attr_color replaces the default fill colour unless it resolves to
        // white.
        if (mCustomizationColor != Color.WHITE) {
            mPaint.setColor(mCustomizationColor);
        } else {
            mPaint.setColor(Color.parseColor("#FF5000"));
        }

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The connecting line is 2dp wide but transparent, so the path is drawn without being
        // visible.
        mLinePaint.setColor(Color.TRANSPARENT);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(2 * density);

        LayoutInflater.from(getContext()).inflate(R.layout.taopai_size_selector, this);
        int count = getChildCount();
        // Each inflated child selects itself when clicked, and the cast means every child must be
        // a RoundView.
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setHighLight((RoundView) view);
                }
            });
        }
        // Index 1 is only stored here; dispatchDraw uses it to place the circle on the first draw.
        setDefaultHighLight(1);
    }

    public MosaicSizeView(Context context) {
        this(context, null);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.mOnCheckChangedListener = listener;
        // Reports the stored default index immediately, not the currently highlighted child, and
        // needs a non-null listener.
        listener.onCheckChanged(mDefaultIndex);
    }

    private void setDefaultHighLight(int mDefaultIndex) {
        this.mDefaultIndex = mDefaultIndex;
    }

    public void setHighLight(RoundView view) {
        // Tapping the child that is already highlighted changes nothing and fires no callback.
        if (view == mHighLightView) {
            return;
        }
        mHighLightView = view;
        if (mOnCheckChangedListener != null) {
            mOnCheckChangedListener.onCheckChanged(getChildViewIndex(view));
        }
        mRadius = view.getRadius();
        Point nextPoint = new Point();
        nextPoint.x = view.getLeft() + view.getWidth() / 2;
        nextPoint.y = view.getTop() + view.getHeight() / 2;
        // A linear interpolation between the two points; for example, from (100,50) to (300,50) at
        // fraction 0.5 it gives (200,50).
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolate(fraction, (Point) startValue, (Point) endValue);
            }

            public Point interpolate(float fraction, Point startValue, Point endValue) {
                Point point = new Point();
                point.x = (int) (startValue.x + (endValue.x - startValue.x) * fraction);
                point.y = (int) (startValue.y + (endValue.y - startValue.y) * fraction);
                return point;
            }
        }, mPreviousPoint, nextPoint);
        // The slide lasts 250 ms.
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Point p = (Point) animator.getAnimatedValue();
                    mCurrentPoint.set(p.x, p.y);
                    postInvalidate();
                    // Copying each frame back into mPreviousPoint means a tap during an animation
                    // starts the next slide from where the circle currently is.
                    mPreviousPoint.set(mCurrentPoint.x, mCurrentPoint.y);
                }
            }
        );
        valueAnimator.start();
    }

    /**
     * Returns 0 for a view that is not a child, which is the same result as for the first child.
     */
    private int getChildViewIndex(View v) {
        int i = 0;
        for (; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == v) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int height = getHeight();
        int heightMid = height / 2;
        // Deferred to the first draw because child positions exist only after layout; this needs
        // at least mDefaultIndex + 1 children.
        if (mPreviousPoint == null) {
            mPreviousPoint = new Point();
            View child = getChildAt(mDefaultIndex);
            mPreviousPoint.x = child.getLeft() + child.getWidth() / 2;
            mPreviousPoint.y = child.getTop() + child.getHeight() / 2;
            mCurrentPoint.set(mPreviousPoint.x, mPreviousPoint.y);
            mRadius = ((RoundView) child).getRadius();
        }
        // Starts 2px left of the first child's content edge, at the vertical middle. Each further
        // child adds a segment up to its left content edge and then jumps forward by its content
        // width. The path is built only once.
        if (mPath == null) {
            mPath = new Path();
            int childSize = getChildCount();
            for (int index = 0; index < childSize; index++) {
                View child = getChildAt(index);
                if (index == 0) {
                    mPath.moveTo(child.getWidth() - child.getPaddingRight() - 2, heightMid);
                } else {
                    mPath.lineTo(child.getLeft() + child.getPaddingLeft(), heightMid);
                    mPath.rMoveTo(child.getWidth() - child.getPaddingRight() - child.getPaddingLeft(), 0);
                }
            }
        }
        // The children are drawn first, so the circle is painted on top of them.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.drawPath(mPath, mLinePaint);
        canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mRadius, mPaint);
        canvas.restore();
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(int index);
    }
}
