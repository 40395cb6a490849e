/*
 * Draws one circle per adapter page of the attached ViewPager, in a row centred in the view, with
 * a gap of one radius between neighbours. setViewPager registers this view as the pager's page
 * listener and reads the current item. onPageSelected then moves the filled circle and redraws.
 * The measured width depends on the page count, so notifyDataSetChanged must be called after the
 * adapter's count changes, to remeasure the view.
 */
package com.taobao.message.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, one per page: every page is drawn in the page colour with a
 * stroke, the current page is filled with the fill colour. It follows the pager's page changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintFill.setStyle(Paint.Style.FILL);
        // Defaults to a 3 dp radius in pixels.
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The radius sets the measured size, so the view is laid out again as well as redrawn.
     */
    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setPageColor(int color) {
        mPaintPage.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mPaintFill.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mPaintStroke.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mPaintStroke.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Removing the listener from the old pager stops that pager from moving this indicator; the
     * new pager must not be null.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Re-reads the page count (and the current page) from the pager's adapter. */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    /**
     * With no pager or no adapter there are 0 pages, and the view measures to its padding plus 1.
     */
    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width is count diameters plus one radius between neighbours; for example, radius 6
        // and 4 pages give 48 + 18 + 1 = 67 pixels plus padding, and the +1 keeps the pixel that
        // the int cast cuts off.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Each step is one diameter plus the one-radius gap.
        float step = 3 * mRadius;
        float rowWidth = count * 2 * mRadius + (count - 1) * mRadius;
        // The x of the first circle's centre, with the row centred in the content width.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float cy = getPaddingTop() + mRadius;
        // A stroke is drawn centred on the circle's edge, so shrinking the radius by half the
        // stroke width keeps its outer edge at mRadius.
        float pageRadius = mPaintStroke.getStrokeWidth() > 0 ? mRadius - mPaintStroke.getStrokeWidth() / 2 : mRadius;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            if (mPaintPage.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, pageRadius, mPaintPage);
            }
            // The radius differs only when the stroke width is above zero, so a zero-width stroke
            // is not drawn.
            if (pageRadius != mRadius) {
                canvas.drawCircle(cx, cy, pageRadius, mPaintStroke);
            }
        }
        // Filled at the full radius over the page circle; the min keeps it in the row when the
        // adapter has shrunk, so with 3 pages and a current page of 5 it goes on index 2.
        canvas.drawCircle(left + Math.min(mCurrentPage, count - 1) * step, cy, mRadius, mPaintFill);
    }

    /**
     * Scroll offsets are not used: the fill jumps to a page when it is selected instead of
     * sliding.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
