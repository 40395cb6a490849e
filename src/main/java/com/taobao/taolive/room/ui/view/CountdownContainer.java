/*
 * Hosts a CountDownText in this frame layout and ties its timer to window visibility. The color
 * and size setters store values and also forward them when the CountDownText exists, so they work
 * before or after initView. initView sets a fixed day-hour-minute-second format and adds the text
 * view. Timing starts and stops only in onWindowVisibilityChanged, and each start recomputes the
 * remaining time from the current clock.
 */
package com.taobao.taolive.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taolive.room.utils.AndroidUtils;

public class CountdownContainer extends ChangeSensibleFrameLayout {
    /**
     * CountDownText uses only colors starting with '#'; others show as transparent.
     */
    private String mTimeColor = "#168bef";
    private String mTextColor = "#999999";
    /**
     * In dp; converted with AndroidUtils.dip2px before it reaches CountDownText.
     */
    private int mTimeFontSize = 24;

    private int mCountDownTxtGravity = Gravity.CENTER;

    CountDownText mCountDownText;
    Context mContext;

    public CountdownContainer(Context context) {
        super(context);
        mContext = context;
    }

    public CountdownContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CountdownContainer(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setTimeColor(String mTimeColor) {
        this.mTimeColor = mTimeColor;
        if (mCountDownText != null) {
            mCountDownText.setTimeColor(this.mTimeColor);
        }
    }

    public void setTextColor(String mTextColor) {
        this.mTextColor = mTextColor;
        if (mCountDownText != null) {
            mCountDownText.setCountDownTextColor(this.mTextColor);
        }
    }

    public void setTimeFontSize(int timeFontSize) {
        mTimeFontSize = timeFontSize;
        if (mCountDownText != null) {
            mCountDownText.setTimeFontSize(AndroidUtils.dip2px(mContext, mTimeFontSize));
        }
    }

    /**
     * Read only in initView, so it applies from the next initView call.
     */
    public void setCountDownTxtGravity(int gravity) {
        mCountDownTxtGravity = gravity;
    }

    /**
     * A negative startTime leaves the container untouched. An existing CountDownText, including
     * one given through setCountdownText, is reused; removeAllViews keeps a single copy of its
     * view attached.
     */
    public void initView(long startTime) {
        if (startTime < 0) {
            return;
        }
        if (mCountDownText == null) {
            mCountDownText = new CountDownText(mContext);
        }
        mCountDownText.setDateFormat("dd天 hh时 mm分 ss秒");
        mCountDownText.setStartTime(startTime);
        mCountDownText.setCountDownTextColor(mTextColor);
        mCountDownText.setFontSize(AndroidUtils.dip2px(mContext, 12.0f));
        mCountDownText.setTimeFontSize(AndroidUtils.dip2px(mContext, mTimeFontSize));
        mCountDownText.setTimeColor(mTimeColor);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = mCountDownTxtGravity;
        removeAllViews();
        addView(mCountDownText.getView(), params);
    }

    public void setCountdownText(CountDownText text) {
        mCountDownText = text;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mCountDownText == null) {
            return;
        }
        // Hiding stops the timer, and becoming visible restarts it from the current time, so time
        // spent hidden still counts down.
        if (visibility == GONE || visibility == INVISIBLE) {
            mCountDownText.stop();
        } else if (visibility == VISIBLE) {
            mCountDownText.start();
        }
    }

    public void destroy() {
        if (mCountDownText != null) {
            mCountDownText.destroy();
        }
        removeAllViews();
    }
}
