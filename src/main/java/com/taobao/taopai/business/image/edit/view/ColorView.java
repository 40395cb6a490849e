/*
 * Draws one color swatch as a filled circle centred in a square view. A ring is added while
 * checked, and an outline when the fill_outline attribute is set. Colors, radii and the outline
 * flag come from XML attributes, with density-based defaults for the radii. The Checkable methods
 * let a parent such as the color row switch the ring on and off, redrawing only when the state
 * changes.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

public class ColorView extends View implements Checkable {
    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        Resources res = context.getResources();
        // The defaults are in dp and scaled to pixels; at density 2.0 the ring radius becomes 25
        // px and the fill radius 15 px.
        float density = res.getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        mFillColor = a.getColor(R.styleable.ColorView_fill_color,
                0xFFFF0000);
        mRingColor = a.getColor(R.styleable.ColorView_ring_color,
                0xFFFF0000);
        mRingRadius = a.getDimensionPixelOffset(R.styleable.ColorView_ring_radius,
                (int) (density * 12.5));
        mFillRadius = a.getDimensionPixelOffset(R.styleable.ColorView_fill_radius,
                (int) (density * 7.5));
        mOutline = a.getBoolean(R.styleable.ColorView_fill_outline,
                false);
        // Values are read out before recycling; the TypedArray must not be used after this.
        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillColor);

        // Copies the fill paint so the outline keeps anti-aliasing and dithering, then turns it
        // into a 3 px stroke in the ring color.
        mOutlinePaint = new Paint(mPaint);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(3);
        mOutlinePaint.setColor(mRingColor);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingStorkWidth);
        mRingPaint.setColor(mRingColor);
    }

    private int mFillColor;
    private int mRingColor;

    private int mRingStorkWidth = 6;
    private int mRingRadius;
    private int mFillRadius;

    private Paint mPaint; // 内圆画笔
    private Paint mRingPaint; // 外圆画笔

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer division, so odd sizes round down, e.g. width 57 gives x 28.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mPaint);

        if(mChecked){
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRingRadius, mRingPaint);
        }

        if(mOutline) {
            // The outline is drawn at the fill radius, so it traces the filled circle's edge on
            // top of the fill.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mOutlinePaint);
        }
    }

    private Paint mOutlinePaint;
    private boolean mOutline;

    public int getColor() {
        return mFillColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 可视部分的边长
        int size = mRingRadius * 2 + mRingStorkWidth;
        // The result is always square, using the larger of the two resolved sides.
        size = Math.max(getDefaultSize(size, widthMeasureSpec), getDefaultSize(size, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    /**
     * Static, so it hides View.getDefaultSize instead of overriding it; only EXACTLY takes the
     * spec size, while UNSPECIFIED and AT_MOST keep the desired size.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    private boolean mChecked;

    /**
     * 设置选中状态并刷新
     *
     * @see android.widget.Checkable#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state actually changes, so repeated setChecked(false) calls from
        // the selector cost nothing.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    /**
     * 返回当前选中状态
     *
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 改变选中状态
     *
     * @see android.widget.Checkable#toggle()
     */
    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
