/*
 * Draws a round selection marker in one of three looks: unchecked, a translucent filled circle
 * with a border ring and a tick; checked with a tick; or checked with a number, depending on the
 * type. Colours, border width, radius and text size come from styled attributes with
 * density-scaled defaults, and the constructor bakes them into paints and drawables once.
 * setNumber, setChecked and toggle update the state and invalidate, and onDraw renders from that
 * state. toggle and setNumberWithAnimation also play a short scale bounce, and the view always
 * measures as a square.
 */
package com.taobao.taopai.business.image.album.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

/**
 * 选中圆圈View
 */
public class CheckableView extends View implements Checkable {
    private static final float DEFAULT_STROKE_WIDTH = 1.5F;
    /**
     * Default side in dp; at density 2 this is 60 px before the square rule in onMeasure is
     * applied.
     */
    private static final int DEFAULT_VIEW_SIZE = 30;
    /**
     * Side in dp of the square the tick is drawn in; see getTickRect.
     */
    private static final int CONTENT_SIZE = 16;

    public static final int DEFAULT_RADIUS = 10;// 半径
    public static final int DEFAULT_TEXT_SIZE = 14;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NUMBER = 1;

    private Rect mCheckRect;

    private boolean mEnabled = true;
    private boolean mChecked;

    private Paint mStrokePaint;
    private Paint mDefaultBgPaint;
    private Paint mCheckBgPaint;
    private TextPaint mTextPaint;

    private int mBorderColor = Color.WHITE;
    private int mCheckBackgroundColor = Color.parseColor("#ff5000");
    private int mUnCheckbgColor = Color.parseColor("#66000000");
    private float mBorderWidth;
    private float mDensity;
    private int mRadius;
    private int mType;
    private int mTextSize;
    private int mTextColor;
    /**
     * -1 means no number; for TYPE_NUMBER onDraw then draws only the checked background, with no
     * text.
     */
    private int mNumber = -1;

    private Drawable mCheckDrawable;
    private Drawable mCheckedBgDrawable;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Density converts the dp defaults to pixels; at density 2 the border is 3 px and the
        // radius 20 px.
        mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableView);
        mBorderColor = a.getColor(R.styleable.CheckableView_piso_borderColor, Color.WHITE);
        mBorderWidth = a.getDimensionPixelOffset(R.styleable.CheckableView_piso_borderWidth,
                                                 (int)(DEFAULT_STROKE_WIDTH * mDensity));
        mRadius = a.getDimensionPixelOffset(R.styleable.CheckableView_piso_radius,
                                            (int)(mDensity * DEFAULT_RADIUS));
        mType = a.getInt(R.styleable.CheckableView_piso_type, TYPE_NORMAL);
        mTextSize = a.getDimensionPixelSize(R.styleable.CheckableView_textSize,
                                            (int)(DEFAULT_TEXT_SIZE * mDensity));
        mTextColor = a.getColor(R.styleable.CheckableView_textColor, Color.WHITE);
        mCheckBackgroundColor = a.getColor(R.styleable.CheckableView_checkedbgColor, mCheckBackgroundColor);
        mUnCheckbgColor = a.getColor(R.styleable.CheckableView_unCheckbgColor, mUnCheckbgColor);
        // The array is recycled as soon as every attribute is read, before any paint is built.
        a.recycle();
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mStrokePaint.setStrokeWidth(mBorderWidth);
        mStrokePaint.setColor(mBorderColor);
        mDefaultBgPaint = new Paint();
        mDefaultBgPaint.setAntiAlias(true);
        mDefaultBgPaint.setDither(true);
        mDefaultBgPaint.setStyle(Paint.Style.FILL);
        mDefaultBgPaint.setColor(mUnCheckbgColor);
        mCheckBgPaint = new Paint();
        mCheckBgPaint.setAntiAlias(true);
        mCheckBgPaint.setStyle(Paint.Style.FILL);
        mCheckBgPaint.setColor(mCheckBackgroundColor);
        mCheckBgPaint.setDither(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        // The tick drawable is tinted with the border colour, so the tick and the unchecked ring
        // share one colour.
        Drawable drawable = ResourcesCompat
                .getDrawable(context.getResources(), R.drawable.taopai_check, context.getTheme());
        ColorStateList colorState = ColorStateList.valueOf(mBorderColor);
        DrawableCompat.setTintList(drawable, colorState);
        mCheckDrawable = drawable;
        mCheckedBgDrawable = ResourcesCompat
                .getDrawable(context.getResources(), R.drawable.taopai_checked_bg, this.getContext()
                        .getTheme());
    }

    public void triggerBubbleAnimation() {
        // Fourteen scale keyframes: the view starts at half size, overshoots to 1.3 and settles
        // back to 1.0, on both axes within 250 ms.
        float[] values = {0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f,
                          1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", values);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", values);
        set.playTogether(scaleX, scaleY);
        set.setDuration(250);
        set.start();
    }

    public void setNumberWithAnimation(int number) {
        setNumber(number);
        triggerBubbleAnimation();
    }

    public void setNumber(int number) {
        // A new number also marks the view checked; passing the current number changes nothing,
        // not even the checked state.
        if (mNumber != number) {
            mChecked = true;
            mNumber = number;
            invalidate();
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
        // Unchecking always resets the number to -1, even when the view was already unchecked, so
        // a later setNumber with the old value counts as a change and redraws.
        if (!checked) {
            mNumber = -1;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The checked background square and the unchecked circles are both centred on the view,
        // with a side or diameter of 2 * mRadius.
        final int xCenter = getWidth() / 2;
        final int yCenter = getHeight() / 2;

        if (mChecked) {
            mCheckedBgDrawable.setBounds(new Rect((xCenter - mRadius), (yCenter - mRadius),
                                                  (xCenter + mRadius), (yCenter + mRadius)));
            mCheckedBgDrawable.draw(canvas);

            if (mType == TYPE_NORMAL) {
                mCheckDrawable.setBounds(getTickRect());
                mCheckDrawable.draw(canvas);
            } else if (mType == TYPE_NUMBER && mNumber != -1) {
                String text = String.valueOf(mNumber);
                // The text is centred horizontally by its measured width. The baseline sits at
                // (height - descent - ascent) / 2, and because ascent is negative this places the
                // middle of the glyphs near the centre. Example: a width of 60 and a text width of
                // 16 give x = 22.
                canvas.drawText(text, (int)(canvas.getWidth() - mTextPaint.measureText(text)) / 2,
                                (int)(canvas.getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2, mTextPaint);
                canvas.save();
            }
        } else {
            // When unchecked, the filled circle is drawn first, then the border ring over its
            // edge, then the tick on top.
            canvas.drawCircle(xCenter, yCenter, mRadius, mDefaultBgPaint);
            canvas.drawCircle(xCenter, yCenter, mRadius, mStrokePaint);
            mCheckDrawable.setBounds(getTickRect());
            mCheckDrawable.draw(canvas);
        }
        // A disabled view is drawn at half opacity.
        setAlpha(mEnabled ? 1.0f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: density 2 gives a 60 px default. With a width spec of EXACTLY 80 and a height
        // spec of AT_MOST, the sizes are 80 and 60, and the view measures 80 x 80.
        int defaultSize = (int)(mDensity * DEFAULT_VIEW_SIZE);

        int width = getDefaultSize(defaultSize, widthMeasureSpec);
        int height = getDefaultSize(defaultSize, heightMeasureSpec);

        // The larger side is used for both dimensions, so the view stays square and can exceed
        // what the parent offered on one axis.
        int security = Math.max(width, height);

        setMeasuredDimension(security, security);
    }

    /**
     * This static helper hides View's version with the same signature, and here only an EXACTLY
     * spec can move the result away from the default size.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                // Parent imposes no limit; use the default size.
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                // The default size is used, even if it exceeds specSize.
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }

    private Rect getTickRect() {
        // Computed from the width at the first call and reused after that. Example: width 60 at
        // density 2 gives startPadding 30 - 16 = 14 and the rect (14, 14, 46, 46), a 32 px square.
        // Height is not used; the square measure makes it equal to the width.
        if (mCheckRect == null) {
            int w = getWidth();
            int startPadding = (int)((w / 2 - (mDensity * CONTENT_SIZE / 2)));
            mCheckRect = new Rect(startPadding, startPadding, w - startPadding,
                                  w - startPadding);
        }
        return mCheckRect;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
        // The bounce plays only when toggling into the checked state.
        if (mChecked) {
            triggerBubbleAnimation();
        }
    }
}
