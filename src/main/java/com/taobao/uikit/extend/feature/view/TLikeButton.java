/*
 * Shows a text view with an icon-font glyph above or to the left of its text, switching between an
 * on string and an off string with the checked state. onMeasure reserves room for the glyph,
 * onLayout computes where the glyph and the shifted text go, and onDraw draws the translated text
 * and then the glyph. toggle starts a two-stage animation on two Scrollers: the outgoing glyph
 * grows and fades, then the incoming glyph scales up with an overshoot, and onDraw keeps
 * invalidating while either one runs. The glyph typeface comes from IconFontUtils while the view
 * is attached, and the Scrollers are dropped on detach and rebuilt on attach.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.widget.Checkable;
import android.widget.Scroller;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.utils.Ease;
import com.taobao.uikit.extend.utils.IconFontUtils;
import com.taobao.uikit.feature.view.TTextView;

public class TLikeButton extends TTextView implements Checkable {
    /**
     * Paint for the current glyph. calc1 changes its size and alpha during the scale-in, and
     * setChecked and the end of onDraw reset them.
     */
    private TextPaint mTextPaint;
    private String mLikeCurr;

    private boolean mChecked;
    /**
     * The glyph shown before the last toggle, drawn with mTextPaint_2 while the fade-out runs.
     */
    private String mAntiLikeCurr;
    /**
     * Drives the fade-out: x runs from 1000 to 1500 over 600 ms with a quartic ease, and calc2
     * reads it in thousandths of mTextSizeOrig.
     */
    private Scroller mScroller_2;
    /**
     * Drives the scale-in: x runs from 500 to 1000 over 500 ms with a back ease that overshoots
     * past 1000, and calc1 reads it.
     */
    private Scroller mScroller_1;

    private TextPaint mTextPaint_2;

    private String mLikeOff;
    private String mLikeOn;
    private int mTextColor;
    private int mLikeColor;

    private int mLikeGap;
    private int mTextOffset;
    private float mIconStrOffsetX;
    private float mIconStrOffsetY;
    /**
     * VERTICAL places the glyph above the text and HORIZONTAL places it to the left. It is read
     * from XML in the constructor.
     */
    private int mOriental = VERTICAL;
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;


    /**
     * Vertical translation of the text in horizontal mode, set in onLayout.
     */
    private float mSubtleParam;

    private int mVerticalOffset;
    private float mTextWidthOrig;
    private float mTextHeightOrig;
    /**
     * Glyph text size: the view's text size times uik_likeRatio, which defaults to 1.5. For
     * example, 14 px text gives a 21 px glyph.
     */
    private float mTextSizeOrig;

    /**
     * DURATION_1 is the fade-out start (2 x 500 = 1000, full size), its distance, and the scale-in
     * duration. SCALE_1 is the scale-in start and distance, and SCALE_2 is the span calc2 maps to
     * alpha.
     */
    private static final int DURATION_1 = 500;
    private static final int SCALE_1 = 500;
    private static final int DURATION_2 = 600;
    private static final int SCALE_2 = 500;

    public TLikeButton(Context context) {
        this(context, null);
    }

    public TLikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // The Scrollers are also created here because setChecked below, and any toggle before
        // attachment, use them. A new Scroller starts finished, so nothing animates until toggle.
        mScroller_2 = new Scroller(context, Ease.Quart.easeInOut);
        mScroller_1 = new Scroller(context, Ease.Back.easeOut);

        mTextColor = getCurrentTextColor();
        mLikeColor = mTextColor;

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextSizeOrig = getPaint().getTextSize();
        mTextPaint.setTextSize(mTextSizeOrig);

        mTextPaint_2 = new TextPaint(mTextPaint);
        setClickable(true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TLikeButton, defStyleAttr, 0);

        if (null != a) {
            final float likeRatio = a.getFloat(R.styleable.TLikeButton_uik_likeRatio,1.5f);
            mTextSizeOrig *= likeRatio;
            mTextPaint.setTextSize(mTextSizeOrig);

            mTextPaint_2.setTextSize(mTextSizeOrig);
            mVerticalOffset = a.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeVerticalOffset, 0);

            setLikeGap(a.getDimensionPixelSize(R.styleable.TLikeButton_uik_likeGap, 0));

            // setLikeStr runs first and makes the off glyph current. setChecked then switches to
            // the on glyph only if the state actually changes.
            setLikeStr(a.getString(R.styleable.TLikeButton_uik_likeOn),
                    a.getString(R.styleable.TLikeButton_uik_likeOff));

            boolean isLiked = a.getBoolean(R.styleable.TLikeButton_uik_liked,false);
            setChecked(isLiked);

            mOriental = a.getInt(R.styleable.TLikeButton_uik_likeOriental, VERTICAL);

            if (VERTICAL == mOriental) {
                // Centering the text horizontally puts it under the glyph, which onLayout places
                // at half the width.
                setGravity(Gravity.CENTER_HORIZONTAL);
            }

            mLikeColor = a.getColor(R.styleable.TLikeButton_uik_likeColor,mLikeColor);
            a.recycle();
        }
    }

    /**
     * setChecked flips the state, aborts both animations and sets the new glyph. The lines after
     * it give the second paint the previous glyph and its old color. The scale-in is started later
     * from onDraw, so for the first 300 ms only the outgoing glyph is drawn.
     */
    public void toggle() {
        setChecked(!mChecked);

        // the previous icon fades out and shrinks, then the new one scales in
        mTextPaint_2.setTextSize(mTextSizeOrig);
        mAntiLikeCurr = mChecked ? mLikeOff : mLikeOn;
        mTextPaint_2.setColor(mChecked ? mTextColor : mLikeColor);

        if (mScroller_2 != null) {
            mScroller_2.abortAnimation();
            // Through calc2, the outgoing glyph grows from 1.0 to 1.5 times the glyph size while
            // its alpha falls from 255 to 0.
            mScroller_2.startScroll(DURATION_1 * 2, 0, DURATION_1, 0, DURATION_2);
        }

    }

    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Both animations are cut off and the glyph size is reset even when the state does not change.
     * The glyph string, color and redraw update only on a real change.
     */
    public void setChecked(boolean checked) {
        if (mScroller_2 != null) {
            mScroller_2.abortAnimation();
        }
        if (mScroller_1 != null) {
            mScroller_1.abortAnimation();
        }
        mTextPaint.setTextSize(mTextSizeOrig);
        if (mChecked != checked) {
            mChecked = checked;
            mLikeCurr = mChecked ? mLikeOn : mLikeOff;
            mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);

            invalidate();
        }

    }

    public void setLikeStr(String on, String off) {
        // If either string is null, both glyphs stay as they were.
        if (on == null || off == null) {
            return;
        }
        // Both strings are cut to the shorter length. For example, "ab" and "xyz" become "ab" and
        // "xy".
        int len = Math.min(on.length(), off.length());
        mLikeOn = on.substring(0, len);
        mLikeOff = off.substring(0, len);
        mLikeCurr = mLikeOff;
        requestLayout();
        invalidate();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // refer here is paired with unRefer on detach. The returned typeface goes on both glyph
        // paints.
        Typeface tf = IconFontUtils.refer(this);
        if (null != mTextPaint) {
            mTextPaint.setTypeface(tf);
        }
        if (null != mTextPaint_2) {
            mTextPaint_2.setTypeface(tf);
        }
        // Rebuilt here because onDetachedFromWindow sets them to null.
        if (null == mScroller_2) {
            mScroller_2 = new Scroller(getContext(), Ease.Quart.easeInOut);
        }

        if (null == mScroller_1) {
            mScroller_1 = new Scroller(getContext(), Ease.Back.easeOut);
        }
    }

    protected void onDetachedFromWindow() {
        IconFontUtils.unRefer(this);
        if (null != mTextPaint) {
            mTextPaint.setTypeface(null);
        }
        if (null != mTextPaint_2) {
            mTextPaint_2.setTypeface(null);
        }
        if (null != mScroller_2) {
            // Nulling the Scrollers stops onDraw from continuing an animation. setChecked, toggle
            // and onDraw all null-check them.
            mScroller_2.abortAnimation();
            mScroller_2 = null;
        }
        if (null != mScroller_1) {
            mScroller_1.abortAnimation();
            mScroller_1 = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Without a glyph string, the size measured by TextView stands.
        if (mLikeCurr != null) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // 确保一行文字显示时,Icon-Str的drawText可以在点的中心:
            mTextWidthOrig = mTextPaint.measureText(mLikeCurr);
            mTextHeightOrig = getTextHeight(mTextPaint);
            // Only a non-exact size is enlarged. The factor 1.5 matches the largest size calc2
            // gives the outgoing glyph. For example, a 20 px wide glyph with a 10 px gap adds 40
            // px to a horizontal width.
            if (MeasureSpec.EXACTLY != widthMode) {
                if (VERTICAL == mOriental) {
                    w = Math.max(w, (int) (mTextWidthOrig * 1.5f));
                } else {
                    w += mTextWidthOrig * 1.5f + mLikeGap;
                }
            }
            if (MeasureSpec.EXACTLY != heightMode) {
                if (VERTICAL == mOriental) {
                    h += mTextHeightOrig * 1.5f + mLikeGap;
                } else {
                    h = (int) Math.max(h, mTextHeightOrig * 1.5f);
                }
            }
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (VERTICAL == mOriental) {
            float textHeight = getTextHeight(getPaint());
            // mTextHeightOrig comes from the last onMeasure that ran with a glyph.
            float iconStrHeight = mLikeCurr == null ? 0 : mTextHeightOrig;
            int maxHeight = getHeight();

            if (0 >= iconStrHeight) {
                mTextOffset = 0;
            } else if (textHeight + iconStrHeight + mLikeGap <= maxHeight) {
                mIconStrOffsetY = (maxHeight - textHeight - iconStrHeight - mLikeGap) / 2;
                mTextOffset = (int) (mIconStrOffsetY + iconStrHeight + mLikeGap);
            } else {
                mIconStrOffsetY = 0;
                mTextOffset = (int) (mLikeGap + iconStrHeight);
            }
            mIconStrOffsetX = getWidth() / 2;
        } else {
            float textWidth = getText()==null ? 0 : getPaint().measureText(getText().toString());
            float iconStrWidth = mLikeCurr == null ? 0 : mTextWidthOrig;
            int maxWidth = getWidth();

            if (0 >= iconStrWidth) {
                mTextOffset = 0;
            } else if (textWidth + iconStrWidth + mLikeGap <= maxWidth) {
                mIconStrOffsetX = (maxWidth - textWidth - iconStrWidth - mLikeGap) / 2;
                mTextOffset = (int) (mIconStrOffsetX + iconStrWidth + mLikeGap);
                mIconStrOffsetX += iconStrWidth / 2;
            } else {
                mIconStrOffsetX = iconStrWidth / 2;
                mTextOffset = (int) (mLikeGap + iconStrWidth);
            }
            // Centers the glyph's full font box vertically. mSubtleParam centers the text line the
            // same way, plus uik_likeVerticalOffset.
            mIconStrOffsetY = (getHeight() - mTextHeightOrig) / 2;

            mSubtleParam = (getHeight() - getTextHeight(getPaint())) / 2 + mVerticalOffset;
        }
    }

    protected void onDraw(Canvas canvas) {
        // TextView draws its own text shifted by the onLayout offset, and save/restore keeps that
        // shift off the glyph drawing.
        canvas.save();
        if (VERTICAL == mOriental) {
            canvas.translate(0, mTextOffset);
        }else {
            canvas.translate(mTextOffset, mSubtleParam);
        }
        super.onDraw(canvas);
        canvas.restore();

        if (null != mLikeCurr) {
            boolean not_end = false;
            if (null != mScroller_2 && mScroller_2.computeScrollOffset()) {
                calc2();
                // Subtracting the negative font top puts the box top at mIconStrOffsetY. Adding
                // half of the full-size height minus the current height keeps the scaled glyph
                // centered in that box.
                canvas.drawText(mAntiLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint_2)) / 2 - getTextTop(mTextPaint_2), mTextPaint_2);

                // start the scale-in of the new icon once the fade-out is under way
                if (300 < mScroller_2.timePassed() && null != mScroller_1) {
                    // Each frame past 300 ms restarts the scale-in, so it runs its full 500 ms
                    // from the last frame of the fade-out.
                    mScroller_1.abortAnimation();
                    mScroller_1.startScroll(SCALE_1, 0, SCALE_1, 0, DURATION_1);
                }
                not_end = true;
            }

            // Until it has been started, the scale-in Scroller is finished because setChecked
            // aborted it, so the new glyph is not drawn yet.
            if (null != mScroller_1 && mScroller_1.computeScrollOffset()) {
                calc1();
                canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2 - getTextTop(mTextPaint), mTextPaint);
                not_end = true;
            }
            // While either animation runs, another frame is requested. When both are done, the
            // glyph is drawn at full size and opacity.
            if (not_end) {
                invalidate();
            } else {
                mTextPaint.setTextSize(mTextSizeOrig);
                mTextPaint.setAlpha(255);
                canvas.drawText(mLikeCurr, mIconStrOffsetX, mIconStrOffsetY + (mTextHeightOrig - getTextHeight(mTextPaint)) / 2 - getTextTop(mTextPaint), mTextPaint);
            }
        }
    }

    private void calc2() {
        // At x = 1250 the size is 1.25 times mTextSizeOrig and the alpha is (1500 - 1250) * 255 /
        // 500 = 127.
        int curr_size = mScroller_2.getCurrX();
        float size = (mTextSizeOrig*curr_size) / 1000.0f;
        mTextPaint_2.setTextSize(size);
        mTextPaint_2.setAlpha((1500 - curr_size) * 255 / SCALE_2);
    }

    private void calc1() {
        // x from 500 to 1000 gives sizes from 0.5 to 1.0 times the glyph size and alpha (x - 500)
        // * 255 / 500. For example, 750 gives 0.75 times and alpha 127. The overshoot past 1000
        // enlarges the glyph briefly, while alpha is capped at 255.
        int curr_size = mScroller_1.getCurrX();
        float size = (mTextSizeOrig*curr_size) / (float)(DURATION_1+SCALE_1);
        this.mTextPaint.setTextSize(size);
        int alpha = (curr_size - SCALE_2 * 2 + SCALE_1) * 255 / SCALE_1;
        this.mTextPaint.setAlpha(alpha > 255 ? 255 : alpha);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // setFreezesText makes TextView keep its text in its saved state, and the checked flag is
        // stored next to it in a Bundle.
        setFreezesText(true);
        Bundle state = new Bundle();
        state.putParcelable("SUPER_STATE", super.onSaveInstanceState());
        state.putBoolean("IS_CHECKED", isChecked());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;
            // setChecked restores the flag without animating, and then TextView gets back its own
            // nested state.
            setChecked(savedState.getBoolean("IS_CHECKED"));
            super.onRestoreInstanceState(savedState.getParcelable("SUPER_STATE"));
        }
    }

    public int getLikeGap() {
        return mLikeGap;
    }

    public void setLikeGap(int likeGap) {
        // The value is only stored, so it takes effect at the next measure and layout.
        this.mLikeGap = likeGap;
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        // The glyph paint takes the new color only while unchecked. When checked, it keeps
        // mLikeColor.
        mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
        super.setTextColor(color);
    }

    private float getTextHeight(TextPaint paint) {
        Paint.FontMetrics pfm = paint.getFontMetrics();
        // The full font box from top to bottom, rounded up, rather than the extent of the actual
        // glyphs.
        return (float) Math.ceil(pfm.bottom - pfm.top);
    }

    private float getTextTop(TextPaint paint) {
        Paint.FontMetrics pfm = paint.getFontMetrics();
        // This value is negative because it lies above the baseline, which is why onDraw subtracts
        // it.
        return pfm.top;
    }

    public void setLikeColor(int likeColor) {
        mLikeColor = likeColor;
        mTextPaint.setColor(mChecked ? mLikeColor : mTextColor);
        invalidate();
    }
    
}
