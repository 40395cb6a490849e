/*
 * Turns raw down/up touch pairs into taps. A tap is a press shorter than 200 ms that moves less
 * than 10 px on both axes and ends outside the top and bottom padding bands. With an
 * OnClickListener the tap is reported at once. With an OnMultiClickListener a first tap is held
 * back 250 ms on a main-thread Handler, so that a quick next press can cancel it and be counted as
 * a multi-click instead. Each gesture needs touchDown before touchUp, because touchUp measures
 * against the stored down time and position.
 */
package com.taobao.taolive.room.utils;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

public class ClickUtil {
    private static final int LONG_CLICK_TIMEOUT = 200;
    private static final int MULTI_CLICK_TIMEOUT = 250;
    private static final int MIN_SPACE = 10;
    private long downTime;
    private long upTime;
    private long downTimeLast;
    private long upTimeLast;
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    //top偏移
    private int paddingTop;
    private int paddingBottom;
    private OnClickListener mOnClickListener;
    private OnMultiClickListener mOnMultiClickListener;
    private int indexMultiClick;
    /**
     * Bound to the main looper, so both runnables run on the UI thread whichever thread calls
     * touchUp.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable clickRunnable;
    private Runnable multiClickRunnable;

    /**
     * With this constructor both runnables stay null, so only the immediate click path in touchUp
     * is used.
     */
    public ClickUtil(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public ClickUtil(OnMultiClickListener onMultiClickListener) {
        this.mOnMultiClickListener = onMultiClickListener;
        clickRunnable = new Runnable() {
            @Override
            public void run() {
                // Clears the stored times before reporting; with upTime at 0, the next touchDown
                // restarts the multi-click count.
                reset();
                if (mOnMultiClickListener != null) {
                    mOnMultiClickListener.onSingleClickListener();
                }
            }
        };
        multiClickRunnable = new Runnable() {
            @Override
            public void run() {
                // The first tap of a sequence goes to clickRunnable instead, so index 1 here means
                // the second tap, 2 the third, and so on.
                indexMultiClick++;
                if (mOnMultiClickListener != null) {
                    mOnMultiClickListener.onMultiClickListener(indexMultiClick, new PointF(upX, upY));
                }
            }
        };
    }


    public void setPaddingTop(int top) {
        this.paddingTop = top;
    }

    public void setPaddingBottom(int bottom) {
        this.paddingBottom = bottom;
    }

    public void touchDown(float x, float y) {
        downTimeLast = downTime;
        downTime = System.currentTimeMillis();
        downX = x;
        downY = y;
        // A gap over 250 ms since the last release starts a new sequence; e.g. a release at 1000
        // and a press at 1300 reset the count to 0.
        if (downTime - upTime > MULTI_CLICK_TIMEOUT) {
            indexMultiClick = 0;
        }
        // Cancels a pending single tap so that this press can still become a multi-click.
        mHandler.removeCallbacks(clickRunnable);
    }

    public boolean touchUp(float x, float y) {
        upTimeLast = upTime;
        upTime = System.currentTimeMillis();
        upX = x;
        upY = y;
        if (upTime - downTime < LONG_CLICK_TIMEOUT) {
            if (Math.abs(downX - upX) < MIN_SPACE && Math.abs(downY - upY) < MIN_SPACE) {
                // Taps at or above paddingTop, or within paddingBottom of the screen bottom, are
                // dropped; e.g. with a 2000 px screen and paddingBottom 100, upY 1900 is rejected.
                if (upY <= paddingTop || upY >= (AndroidUtils.getScreenHeight() - paddingBottom)) {
                    reset();
                    return false;
                }
                if (mOnMultiClickListener != null) {
                    // downTime is this press and upTimeLast the previous release: release at 100
                    // and press at 180 (80 ms) posts the multi-click now; a longer gap delays the
                    // single click by 250 ms so a second tap can cancel it.
                    if (downTime - upTimeLast < MULTI_CLICK_TIMEOUT) {
                        mHandler.post(multiClickRunnable);
                    } else {
                        mHandler.postDelayed(clickRunnable, MULTI_CLICK_TIMEOUT);
                    }
                    return true;
                } else if (mOnClickListener != null) {
                    mOnClickListener.onClickListener();
                    return true;
                }
                return false;
            }
        }
        reset();
        return false;
    }

    /**
     * Leaves indexMultiClick and the listeners untouched; only times and positions are cleared.
     */
    private void reset() {
        downTimeLast = 0;
        upTimeLast = 0;
        downTime = 0;
        downX = 0;
        downY = 0;
        upTime = 0;
        upX = 0;
        upY = 0;
    }

    public interface OnClickListener {
        void onClickListener();
    }

    public interface OnMultiClickListener {
        void onSingleClickListener();

        void onMultiClickListener(int index, PointF position);
    }


}
