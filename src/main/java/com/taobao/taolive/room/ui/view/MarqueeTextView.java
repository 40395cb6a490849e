package com.taobao.taolive.room.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One line of text as wide as the width its frame gives it (setParentWidth). Text wider than that
 * scrolls left until its end shows, as many rounds as the marquee repeat limit says, at the
 * platform marquee's speed (30 dp a second), and then tells its listener.
 */
public class MarqueeTextView extends TextView {
    private static final int DP_PER_SECOND = 30;

    private final Scroller mScroller;
    private int mParentWidth;
    private int mRoundsLeft;
    private boolean mScrolling;
    private OnMarqueeCompleteListener mListener;

    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setHorizontallyScrolling(true);
        mScroller = new Scroller(context, new LinearInterpolator());
    }

    public void setParentWidth(int width) {
        mParentWidth = width;
        setMaxWidth(width);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
        mListener = listener;
    }

    private int visibleWidth() {
        return mParentWidth > 0 ? mParentWidth : getWidth();
    }

    private int overflow() {
        CharSequence text = getText();
        int textWidth = TextUtils.isEmpty(text) ? 0 : (int) Math.ceil(getPaint().measureText(text.toString()));
        return textWidth + getPaddingLeft() + getPaddingRight() - visibleWidth();
    }

    /** Whether the text is wider than the width it may take. */
    public boolean outOfBounds() {
        return overflow() > 0;
    }

    public void startScroll() {
        mRoundsLeft = Math.max(1, getMarqueeRepeatLimit());
        scrollRound();
    }

    private void scrollRound() {
        int distance = Math.max(0, overflow());
        float density = getResources().getDisplayMetrics().density;
        mScroller.startScroll(0, 0, distance, 0, (int) (distance * 1000 / (DP_PER_SECOND * density)));
        mScrolling = true;
        scrollTo(0, 0);
        invalidate();
    }

    public void stopScroll() {
        mScrolling = false;
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (!mScrolling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (--mRoundsLeft > 0) {
            scrollRound();
        } else {
            mScrolling = false;
            if (mListener != null) {
                mListener.onMarqueeComplete();
            }
        }
    }
}
