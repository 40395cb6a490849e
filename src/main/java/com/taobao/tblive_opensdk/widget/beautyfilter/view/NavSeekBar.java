/*
 * Seek bar that draws an extra thumb drawable, a row of rounded markers at positions given by a
 * NavAdapter, and a bubble showing the progress above the thumb while it is pressed. onSizeChanged
 * caches the track width and height that onDraw and setThumbPosition depend on, so nothing is
 * placed correctly before the first layout. The view registers itself as the base SeekBar listener
 * and forwards each event to the caller's listener, redrawing on every progress change so the
 * thumb and bubble follow the value.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.taobao.gardelix.framework.mediaplatform.DisplayUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.nav.NavAdapter;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.nav.NavSeekBarCallback;
import com.taobao.tblive_opensdk.widget.editvideo.WidgetUtils;

public class NavSeekBar extends android.support.v7.widget.AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private Drawable mThumb;
    private int mThumbWidth;  //thumb 大小
    private int mThumbHeight;
    private int mProgressHeight; // progress 大小
    private int mProgressRealWidth;
    /**
     * Static, so every instance shares the size last computed in any constructor: 8 dp in pixels.
     */
    private static int BUBBLE_WIDTH;
    private static int BUBBLE_HEIGHT;
    private boolean mExpanded;
    private boolean mNavVisible = true;
    private NavAdapter mNavAdapter;
    private NavSeekBarCallback mNavSeekBarCallback;
    /**
     * Reused for each marker's bounds so onDraw does not allocate.
     */
    private RectF mAchorRect = new RectF();
    /**
     * Thumb bounds, recomputed on each draw by setThumbPosition and read by onDrawIndicator to
     * place the bubble.
     */
    private Rect mThumbRect = new Rect();
    /**
     * Thumb centre offset from the start of the track, in pixels.
     */
    private float mCurrentX;
    /**
     * Light grey fill used only for the markers.
     */
    private Paint mPaint;

    // thumb 上层逻辑的气泡
    boolean mIndicatorShow;
    private int indicatorTextColor;
    private int indicatorTextSize;
    private int indicatorPaddingLeft;
    private int indicatorPaddingRight;
    private int indicatorPaddingTop;
    private int indicatorPaddingBottom;
    /**
     * Shared by the bubble background and its text; onDrawIndicator resets size, style and colour
     * on each call.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Rect indicatorTextRect = new Rect();
    Rect indicatorRect = new Rect();
    private int indicatorDrawableId;
    private Bitmap indicatorBitmap;
    /**
     * The caller's listener; the view itself is what the base SeekBar holds.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * The bubble draws only when this and mIndicatorShow are both true.
     */
    boolean mPopVisible = true;
    /**
     * Marker count taken from the adapter on the last draw.
     */
    private int size;


    public NavSeekBar(Context context) {
        this(context, null);
    }

    public NavSeekBar(Context context, AttributeSet attrs) {
        // Passes 0, so no default style attribute applies.
        this(context, attrs, 0);
    }

    public NavSeekBar(Context context, AttributeSet attrs,int a) {
        super(context, attrs,a);
        init(attrs, a);

        // 气泡宽高
        BUBBLE_WIDTH = DisplayUtils.dip2px(context, 8);
        BUBBLE_HEIGHT = DisplayUtils.dip2px(context, 8);

        mPaint = new Paint();
        mPaint.setColor(0xffe8e8e8);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }
    /**
     * Reads the thumb, bubble text size (14 dp default), text colour (white default), paddings (0
     * default) and bubble drawable from XML. With no attrs every field keeps its Java default,
     * mThumb stays null and no custom thumb is drawn.
     */
    protected void init(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavSeekBar, defStyleAttr, 0);
            mThumb = a.getDrawable(R.styleable.NavSeekBar_thumb);
            // Thumb size is the drawable's intrinsic size; without a thumb both stay 0.
            if (mThumb != null) {
                mThumbWidth = mThumb.getIntrinsicWidth();
                mThumbHeight = mThumb.getIntrinsicHeight();
            }

            indicatorTextSize = (int) a.getDimension(R.styleable.NavSeekBar_indicator_text_size, WidgetUtils.dp2px(getContext(), 14));
            indicatorTextColor = a.getColor(R.styleable.NavSeekBar_indicator_text_color, Color.WHITE);
            indicatorPaddingLeft = (int) a.getDimension(R.styleable.NavSeekBar_indicator_padding_left, 0);
            indicatorPaddingRight = (int) a.getDimension(R.styleable.NavSeekBar_indicator_padding_right, 0);
            indicatorPaddingTop = (int) a.getDimension(R.styleable.NavSeekBar_indicator_padding_top, 0);
            indicatorPaddingBottom = (int) a.getDimension(R.styleable.NavSeekBar_indicator_padding_bottom, 0);
            int indicatorDrawable = a.getResourceId(R.styleable.NavSeekBar_indicator_drawable, 0);
            // A zero id is ignored there, so no bitmap is loaded and the bubble falls back to a
            // plain rectangle.
            setIndicatorDrawableId(indicatorDrawable);
            a.recycle();
        }
    }

    /**
     * Replaces the thumb drawn in onDraw, hides the bubble until the next press, and redraws. The
     * intrinsic size is not re-read, so mThumbWidth and mThumbHeight keep the values taken from
     * XML.
     */
    @Override
    public void setThumb(Drawable thumb) {
        mIndicatorShow = false;
        mThumb = thumb;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips recomputation when the size is unchanged.
        if (w == oldw && h == oldh) return;
        // Usable track width: a 300 px view with 20 px padding on each side gives 260.
        this.mProgressRealWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        this.mProgressHeight = getHeight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        //绘制导航点
        if (mNavAdapter != null && mNavVisible) {
            size = mNavAdapter.getCount();
            for (int i = 0; i < size; i++) {
                // Null items are skipped but still count toward size.
                if (mNavAdapter.getItem(i) != null) {
                    // ratio scales the track width: with a 260 px track, 20 px left padding and
                    // ratio 0.5, the centre is at 150.
                    int centerX = (int) (mProgressRealWidth * mNavAdapter.getItem(i).ratio + getPaddingLeft());
                    // With height 40, no vertical padding and an 8 px marker, the top lands at 20
                    // + 20 - 4 = 36.
                    int centerY = (int) (mProgressHeight * 0.5f + (mProgressHeight - getPaddingBottom() - getPaddingTop()) / 2f - BUBBLE_HEIGHT / 2f);
                    // Odd widths add one pixel on the right because integer halving drops it:
                    // width 9 gives left centerX - 4 and right centerX + 5.
                    mAchorRect.set(centerX - BUBBLE_WIDTH / 2, centerY,
                            centerX + BUBBLE_WIDTH / 2 + (BUBBLE_WIDTH % 2 == 0 ? 0 : 1), centerY + BUBBLE_HEIGHT);
                    // A corner radius of half the height rounds the ends fully; with equal width
                    // and height the marker is a circle.
                    canvas.drawRoundRect(mAchorRect, BUBBLE_HEIGHT / 2, BUBBLE_HEIGHT / 2, mPaint);
                }
            }
        }
        if (mThumb != null) {
            // Recomputed before each draw because progress may have changed; the bubble below
            // reads this rect, so the thumb must be placed first.
            setThumbPosition(mThumbRect);

            mThumb.setBounds(mThumbRect);
            mThumb.draw(canvas);
        }


        if (mIndicatorShow && mPopVisible) {
            // The bubble text is the raw progress integer.
            onDrawIndicator(canvas, paint, "" + getProgress());
        }
    }

    /**
     * Stores the caller's listener and registers this view with the base class instead, so every
     * progress change also triggers a redraw. Passing null still registers this view; events are
     * then simply not forwarded.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.mOnSeekBarChangeListener = l;

        super.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (mOnSeekBarChangeListener != null) mOnSeekBarChangeListener.onProgressChanged(seekBar, i, b);
        // Redraws so the thumb and bubble follow the new progress.
        invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnSeekBarChangeListener != null) mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mOnSeekBarChangeListener != null) mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
    }

    /**
     * Shows the bubble on press and hides it on release or cancel. While pressed, the parent is
     * asked not to intercept touches, so an enclosing scroll container does not take over the
     * drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIndicatorShow = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicatorShow = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Still delegates, so the base class updates progress from the touch.
        return super.onTouchEvent(event);
    }


    /**
     * A zero id is ignored and any earlier bitmap is kept. The bitmap is decoded once here, not on
     * every draw.
     */
    public void setIndicatorDrawableId(@DrawableRes int indicatorDrawableId) {
        if (indicatorDrawableId != 0) {
            this.indicatorDrawableId = indicatorDrawableId;
            indicatorBitmap = BitmapFactory.decodeResource(getResources(), indicatorDrawableId);
        }
    }

    /**
     * Sizes the bubble from the text bounds plus paddings, centres it horizontally on the thumb,
     * draws the bitmap into it (or a rectangle when there is none), then draws the text.
     */
    protected void onDrawIndicator(Canvas canvas, Paint paint, String indicatorTxt) {
        if (indicatorTxt == null) {
            return;
        }
        paint.setTextSize(indicatorTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorTextColor);
        paint.getTextBounds(indicatorTxt, 0, indicatorTxt.length(), indicatorTextRect);

        // E.g. 20 px of text with 6 px left and right padding gives a 32 px wide bubble.
        int width = indicatorTextRect.width() + indicatorPaddingLeft + indicatorPaddingRight;
        int height = indicatorTextRect.height() + indicatorPaddingTop + indicatorPaddingBottom;

        // Centred on the thumb: thumb left 100, thumb width 40 and bubble width 32 give 100 + 20 -
        // 16 = 104.
        indicatorRect.left = (int) (mThumbRect.left + mThumbWidth / 2f - width / 2f);
        // Vertically centred on the thumb, then raised by dip2px(indicatorPaddingTop): thumb top
        // 0, thumb height 40 and bubble height 30 give 0 - 15 + 20 = 5 before the lift.
        indicatorRect.top = mThumbRect.top - height / 2 + mThumbHeight / 2 - DisplayUtils.dip2px(getContext(), indicatorPaddingTop);
        indicatorRect.right = indicatorRect.left + width;
        indicatorRect.bottom = indicatorRect.top + height;
        if (indicatorBitmap != null) {
            WidgetUtils.drawBitmap(canvas, paint, indicatorBitmap, indicatorRect);
        } else {
            canvas.drawRect(indicatorRect, paint);
        }

        // 左右不留白时
        int indicatorTextX = indicatorPaddingLeft > 0 ? indicatorRect.left + indicatorPaddingLeft :
                indicatorPaddingRight > 0 ? indicatorRect.right - indicatorPaddingRight - indicatorTextRect.width() :
                        indicatorRect.left + (width - indicatorTextRect.width()) / 2;

        // 高度上下都不留白
        int indicatorTextY = indicatorPaddingTop > 0 ? indicatorRect.top + indicatorTextRect.height() + indicatorPaddingTop / 2 :
                indicatorPaddingBottom > 0 ? indicatorRect.bottom - indicatorTextRect.height() - indicatorPaddingBottom / 2 :
                        indicatorRect.bottom - (height - indicatorTextRect.height()) / 2 + 1;

        // The text origin uses one padding per axis: left padding wins over right, top over
        // bottom, and with neither the text is centred. The colour is set again after the
        // background draw, which used the same paint.
        paint.setColor(indicatorTextColor);
        canvas.drawText(indicatorTxt, indicatorTextX, indicatorTextY, paint);
        String msg = " onDrawIndicator:" + indicatorTxt;

    }


    /**
     * Maps progress to a pixel offset along the track, clamps the thumb at the ends, centres it
     * vertically, then fills and returns the given rect. Integer division runs before the 0.5 is
     * added: progress 50, min 0, max 100 and a 260 px track give 130.5. Below API 26 the minimum
     * is taken as 0.
     */
    protected Rect setThumbPosition(Rect rect) {
        int left, right, top, bottom;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mCurrentX = (float) ((getProgress() - getMin()) * mProgressRealWidth / (getMax() - getMin()) + 0.5);
        } else {
            mCurrentX = (float) (getProgress() * mProgressRealWidth / getMax() + 0.5);
        }
        if (mCurrentX < (mThumbWidth / 2 - getPaddingLeft())) {
            left = (int) (getPaddingLeft() - (mThumbWidth / 2) + mCurrentX);
        } else if ((mCurrentX + mThumbWidth / 2) > (mProgressRealWidth + getPaddingRight())) {
            left = mProgressRealWidth + getPaddingLeft() - mThumbWidth / 2;
        } else {
            // Otherwise the thumb is centred on the offset: 130 + 20 - 20 = 130.
            left = (int) mCurrentX + getPaddingLeft() - mThumbWidth / 2;
        }
        right = left + mThumbWidth;
        // Vertically centred on the full view height.
        top = mProgressHeight / 2 - mThumbHeight / 2;
        bottom = top + mThumbHeight;
        rect.set(left, top, right, bottom);
        return rect;
    }

    /**
     * Takes effect on the next draw; unlike setNavVisible, it does not call invalidate.
     */
    public void setAdapter(NavAdapter adapter) {
        this.mNavAdapter = adapter;
    }

    /**
     * Stays 0 until the first onSizeChanged.
     */
    public int getProgressRealWidth() {
        return mProgressRealWidth;
    }


    public void setNavSeekBarCallback(NavSeekBarCallback mNavSeekBarCallback) {
        this.mNavSeekBarCallback = mNavSeekBarCallback;
    }

    /**
     * Hides or shows the markers and redraws.
     */
    public void setNavVisible(boolean mNavVisible) {
        this.mNavVisible = mNavVisible;
        invalidate();
    }

    /**
     * When false, the bubble stays hidden even while the bar is pressed.
     */
    public void setPopVisible(boolean mPopVisible) {
        this.mPopVisible = mPopVisible;
        invalidate();
    }
}
