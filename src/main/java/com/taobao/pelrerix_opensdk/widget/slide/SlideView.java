/*
 * Slide-to-confirm control that moves a single child thumb only through its translationX. On a
 * press it records where the finger went down and where the thumb was. On a move it shifts the
 * thumb by the finger's travel, held inside the track. On release it either snaps the thumb to the
 * end, latches mCompleted and tells whichever listeners are set (SlideListener before
 * ISlideListener), or animates the thumb back to 0. While mCompleted is set every touch is
 * refused, until resetSlider() clears it.
 */
package com.taobao.pelrerix_opensdk.widget.slide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide-to-confirm bar: the thumb follows the finger from the left edge; let go at the right end
 * and the listener is told once, anywhere short of it and the thumb goes back. resetSlider() puts
 * the thumb back at the start and arms the bar again.
 */
public class SlideView extends FrameLayout {
    /**
     * Share of the track the thumb must have reached on release to count as done: with a 300 px
     * track, 270 px or more completes.
     */
    private static final float COMPLETE_RATIO = 0.9f;

    private final View mThumb;
    private ISlideListener mISlideListener;
    private SlideListener mSlideListener;
    private float mDownX;
    private float mStartTranslation;
    private boolean mCompleted;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 44 dp in pixels, so a density of 3 gives a 132 px round thumb.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        mThumb = new View(context);
        GradientDrawable thumbShape = new GradientDrawable();
        thumbShape.setShape(GradientDrawable.OVAL);
        thumbShape.setColor(Color.WHITE);
        mThumb.setBackground(thumbShape);
        addView(mThumb, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setSlideListener(ISlideListener listener) {
        mISlideListener = listener;
    }

    public void setSlideListener(SlideListener listener) {
        mSlideListener = listener;
    }

    public void resetSlider() {
        mCompleted = false;
        // The return animation is cancelled first, or one still running would keep writing
        // translationX after the reset.
        mThumb.animate().cancel();
        mThumb.setTranslationX(0);
    }

    private float maxTranslation() {
        // The distance the thumb can travel inside the padding. It is held at 0 when the view is
        // narrower than the thumb or not yet laid out, and then the max > 0 test on release means
        // the slide cannot complete.
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - mThumb.getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCompleted) {
            // Returning false leaves the gesture unconsumed until resetSlider() re-arms the bar.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // The drag starts from the thumb's present translation, which may be partway
                // through a return animation.
                mStartTranslation = mThumb.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's travel since the press, so grabbing anywhere causes no jump: start
                // 0, down at x 40, move to 140 gives 100, which is then held within [0, max].
                float t = mStartTranslation + event.getX() - mDownX;
                mThumb.setTranslationX(Math.max(0, Math.min(maxTranslation(), t)));
                return true;
            case MotionEvent.ACTION_UP:
                float max = maxTranslation();
                if (max > 0 && mThumb.getTranslationX() >= max * COMPLETE_RATIO) {
                    mThumb.setTranslationX(max);
                    mCompleted = true;
                    if (mSlideListener != null) {
                        mSlideListener.onSlideComplete();
                    }
                    if (mISlideListener != null) {
                        mISlideListener.suceess();
                    }
                } else {
                    mThumb.animate().translationX(0).setDuration(200).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is treated like a short release and animates back.
                mThumb.animate().translationX(0).setDuration(200).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
