/*
 * Seek bar over 0 to 100 with app styling and optional extras drawn around the standard drawing:
 * short strips in the horizontal padding, a value label above the track while the user drags, and
 * a center tick when progress is away from the middle. The flags are set by the caller and read in
 * draw, and onTouchEvent keeps the dragging state the label depends on. disableSeekbar and
 * enableSeekbar swap the look and block or restore touch input.
 */
package com.taobao.tixel.himalaya.business.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;

public class CustomAppCompatSeekBar extends AppCompatSeekBar {

    private static final int PADDING = UiConstants.dp15;
    private Paint mPaint;
    private Rect mRect;
    private boolean isDrawBg;
    private boolean isValueHintDisplay;
    private boolean isTouching;
    private boolean isDrawCenterLine;

    private String hintText;

    public CustomAppCompatSeekBar(Context context) {
        this(context, null);
    }

    public CustomAppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMax(100);
        setProgress(0);
        // The dp15 horizontal padding insets the track on each side; the optional strips are drawn
        // into this space.
        setPadding(PADDING, 0, PADDING, 0);
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.app_seek_bar_thumb));
        setProgressBackgroundTintList(ColorStateList.valueOf(UiConstants.percent_60_white));
        setProgressTintList(ColorStateList.valueOf(UiConstants.color_0091FF));

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(UiConstants.dp14);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRect = new Rect();
    }

    public void disableSeekbar() {
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.app_seek_bar_thumb_disable));
        setProgressBackgroundTintList(ColorStateList.valueOf(UiConstants.percent_25_white));
        setProgressTintList(ColorStateList.valueOf(UiConstants.percent_25_white));
        // A listener that consumes every event keeps touches from reaching onTouchEvent;
        // enableSeekbar clears it.
        setOnTouchListener((view, event) -> true);
    }

    public void enableSeekbar() {
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.app_seek_bar_thumb));
        setProgressBackgroundTintList(ColorStateList.valueOf(UiConstants.percent_60_white));
        setProgressTintList(ColorStateList.valueOf(UiConstants.color_0091FF));
        setOnTouchListener(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The first strip is drawn before the base drawing and the second after it; the label and
        // tick go on top of both.
        if (isDrawBg) {
            drawLeftBg(canvas);
        }

        super.draw(canvas);

        if (isDrawBg) {
            drawRightBg(canvas);
        }

        if (isValueHintDisplay && isTouching) {
            drawValueHint(canvas);
        }

        if (isDrawCenterLine) {
            // The tick is hidden within 5 of half the maximum; with max 100 that is progress 45 to
            // 55 inclusive.
            if (getProgress() < getMax() / 2 - 5 || getProgress() > getMax() / 2 + 5) {
                drawCenterLine(canvas);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent even) {
        // True only for down and move; up or cancel clears it, so the label is drawn only during a
        // drag.
        isTouching = (even.getAction() == MotionEvent.ACTION_DOWN || even.getAction() == MotionEvent.ACTION_MOVE);
        return super.onTouchEvent(even);
    }

    private void drawLeftBg(Canvas canvas) {
        mPaint.setColor(UiConstants.percent_60_white);
        // Fills the right padding strip, 2dp tall at mid-height, in the track background color.
        mRect.set(getMeasuredWidth() - PADDING, getMeasuredHeight() / 2 - UiConstants.dp2 / 2, getMeasuredWidth(), getMeasuredHeight() / 2 + UiConstants.dp2 / 2);
        canvas.drawRect(mRect, mPaint);
    }

    private void drawRightBg(Canvas canvas) {
        mPaint.setColor(UiConstants.color_0091FF);
        // Fills the left padding strip, same height, in the progress color.
        mRect.set(0, getMeasuredHeight() / 2 - UiConstants.dp2 / 2, PADDING, getMeasuredHeight() / 2 + UiConstants.dp2 / 2);
        canvas.drawRect(mRect, mPaint);
    }

    private void drawValueHint(Canvas canvas) {
        if (getMax() <= 0) {
            return;
        }
        String text = getHintText();
        mPaint.getTextBounds(text, 0, text.length(), mRect);
        // Maps progress across the track between the paddings, with integer division. Example:
        // width 330, paddings 15, progress 50 of 100 gives 50 * 300 / 100 + 15 = 165.
        int cursorX = getProgress() * (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / getMax() + getPaddingLeft();
        // The full text width; the clamps below use it as the margin from each edge.
        int textWidth = mRect.width();
        // The text is drawn centered on cursorX; with text 40 px wide and left padding 15, x is
        // raised to at least 25.
        if (cursorX < textWidth - getPaddingLeft()) {
            // 贴近控件左边界
            cursorX = textWidth - getPaddingLeft();
        }

        // With width 330, right padding 15 and the same text, x is held at most at 330 - 40 + 15 =
        // 305.
        if (cursorX > getMeasuredWidth() - textWidth + getPaddingRight()) {
            // 贴近控件右边界
            cursorX = getMeasuredWidth() - textWidth + getPaddingRight();
        }
        // The baseline sits dp16 above the vertical center.
        canvas.drawText(text, cursorX, getMeasuredHeight() / 2f - UiConstants.dp16, mPaint);
    }

    public void setHintText(String text) {
        hintText = text;
    }

    private String getHintText() {
        // Falls back to the progress number when the hint is null or empty.
        if (TextUtils.isEmpty(hintText)) {
            return String.valueOf(getProgress());
        }
        return hintText;
    }

    /**
     * This setter and the next do not invalidate, so the change appears at the next redraw;
     * setDrawCenterLine redraws at once.
     */
    public void setDrawBg(boolean drawBg) {
        isDrawBg = drawBg;
    }

    public void setValueHintDisplay(boolean valueHintDisplay) {
        isValueHintDisplay = valueHintDisplay;
    }

    public void setDrawCenterLine(boolean drawCenterLine) {
        isDrawCenterLine = drawCenterLine;
        invalidate();
    }

    private void drawCenterLine(Canvas canvas) {
        mPaint.setColor(UiConstants.percent_60_white);
        // A rounded bar 2dp wide and 10dp tall, centered in the view.
        canvas.drawRoundRect(getMeasuredWidth() / 2f - UiConstants.dp1, getMeasuredHeight() / 2f - UiConstants.dp5, getMeasuredWidth() / 2f + UiConstants.dp1, getMeasuredHeight() / 2f + UiConstants.dp5, UiConstants.dp1, UiConstants.dp1, mPaint);
    }

}
