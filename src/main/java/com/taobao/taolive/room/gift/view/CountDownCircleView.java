/*
 * Draws a countdown ring behind centered text: a full circle in one color, a clockwise arc in
 * another that grows from the top, and the seconds left as the text. initTimer builds and starts a
 * tick timer. Its callbacks move the arc one degree per tick and lower the shown seconds every few
 * ticks. At zero they reset the view and tell the OnTimerUpListener. onMeasure fixes the ring's
 * radius and center, which the draw methods read, so nothing is drawn until a measure with a
 * non-zero size. restart reuses that timer and needs initTimer to have run first.
 */
package com.taobao.taolive.room.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.gardelix.framework.utils.TCountDownTimer;

public class CountDownCircleView extends TextView {
    /**
     * Both colors are static, so a setter call on any instance changes the colors that every
     * instance draws.
     */
    private static int mCircleColor = Color.parseColor("#eeeeee");
    private static int mProgressLineColor = Color.parseColor("#999999");
    private Paint mCirclePaint;
    /**
     * Stroke width in pixels; onMeasure subtracts it from the side so the stroke stays inside the
     * view.
     */
    private int mCircleWidth = 10;
    private int mRadius = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCenter = 0;
    /**
     * Arc length in degrees, grown by one per tick and set back to 0 when a round ends or
     * restarts.
     */
    private int mSweepAngle = 0;
    private int mCircleTime = 60;
    /**
     * Ticks per shown second, set in initTimer; mAcIntervalToCount counts the ticks left in the
     * current second and mAcCountDownInterval the seconds still shown.
     */
    private int mIntervalToCount = 6;
    private int mAcIntervalToCount = 6;
    private int mAcCountDownInterval = 60;
    /**
     * Once true, later initTimer calls only restart the existing timer.
     */
    private boolean isInited = false;
    private boolean isStart = false;
    private OnTimerUpListener mOnTimeUpListener;
    private TCountDownTimer timer;

    private RectF mProgressLineRect;

    public CountDownCircleView(Context context) {
        super(context);
        initPaint();
        initText();
    }

    public CountDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initText();
    }

    public CountDownCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initText();
    }

    public void setCircleWidth(int cirlceWidth){
        mCircleWidth = cirlceWidth;
        mCirclePaint.setStrokeWidth(mCircleWidth);
    }

    public void setOnTimeUpListener(OnTimerUpListener mOnTimeUpListener) {
        this.mOnTimeUpListener = mOnTimeUpListener;
    }

    private void initPaint(){
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleWidth);
    }

    private void initText(){
        setGravity(Gravity.CENTER);
    }

    public void setCircleColor(int circleColor){
        mCircleColor = circleColor;
    }

    public void setProgressLineColor(int progressLineColor){
        mProgressLineColor = progressLineColor;
    }

    /**
     * A second call ignores its argument and calls restart, so the duration stays the one given
     * first.
     */
    public void initTimer(int countDownInterval){
        if(isInited){
            restart();
            return;
        }
        setText(countDownInterval + "");
        mCircleTime = countDownInterval;
        mAcCountDownInterval = countDownInterval;
        int totalDownInterval = mCircleTime * 1000;
        // The tick length in ms is chosen so that 360 one-degree ticks roughly span the whole run.
        // For 60 seconds: 60000/360+1 = 167 ms, then 1000/167+1 = 6 ticks per shown second, about
        // 1002 ms.
        int repeatInterval = (totalDownInterval / 360 + 1);
        mIntervalToCount = (1000 / repeatInterval) + 1;
        mAcIntervalToCount = mIntervalToCount;
        timer = new TCountDownTimer(totalDownInterval, repeatInterval){
            @Override
            public void onTick(long millisUntilFinished) {
                // Values over 360 are pulled back to 360, so once full the arc stays a closed
                // ring.
                if(mSweepAngle > 360){
                    mSweepAngle = 360;
                } else {
                    mSweepAngle++;
                }
                invalidate();
                // Only on the last tick of a second does the shown number drop and the tick
                // counter reload.
                if(mAcIntervalToCount > 1){
                    mAcIntervalToCount--;
                } else {
                    mAcCountDownInterval--;
                    // At zero the timer is cancelled and onFinish is run directly to reset the
                    // view and notify the listener.
                    if(mAcCountDownInterval == 0){
                        timer.cancel();
                        onFinish();
                    } else {
                        mAcIntervalToCount = mIntervalToCount;
                        setText(mAcCountDownInterval + "");
                    }
                }
            }

            // Puts back the full seconds and an empty arc, then notifies the listener, which is
            // null after onDestroy.
            @Override
            public void onFinish() {
                setText(mCircleTime + "");
                mAcCountDownInterval = mCircleTime;
                mAcIntervalToCount = mIntervalToCount;
                mSweepAngle = 0;
                isStart = false;
                if (mOnTimeUpListener != null) {
                    mOnTimeUpListener.onFinish();
                }
            }
        };
        timer.start();
        isInited = true;
        isStart = true;
    }

    /**
     * Throws if initTimer never ran; otherwise it cancels, resets text, counters and arc, and
     * starts the same timer again.
     */
    public void restart() {
        if (timer == null) {
            throw new RuntimeException("method initTimer(int countDownInterval) didn't called before restart()");
        }
        timer.cancel();
        setText(mCircleTime + "");
        mAcCountDownInterval = mCircleTime;
        mAcIntervalToCount = mIntervalToCount;
        mSweepAngle = 0;
        timer.start();
        isInited = true;
    }

    /**
     * Ring first, arc over it, then the TextView draws the number on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawCircle(canvas);
        drawProgressLine(canvas);
        super.onDraw(canvas);
    }

    private void drawCircle(Canvas canvas) {
        // mCenter stays 0 until a measure with a non-zero size, so nothing is drawn before that.
        if(mCenter <= 0){
            return;
        }

        mCirclePaint.setColor(mCircleColor);
        canvas.drawCircle(mCenter, mCenter, mRadius, mCirclePaint);
    }

    private void drawProgressLine(Canvas canvas){
        if(mWidth <= 0){
            return;
        }

        // The arc bounds are built on the first draw and kept, so a later change of size or stroke
        // does not move them.
        if(mProgressLineRect == null){
            mProgressLineRect = new RectF(mCenter - mRadius, mCenter - mRadius,
                    mCenter + mRadius, mCenter + mRadius);
        }
        mCirclePaint.setColor(mProgressLineColor);
        // -90 degrees starts the arc at the top; a positive sweep runs clockwise.
        canvas.drawArc(mProgressLineRect, -90, mSweepAngle, false, mCirclePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // width holds the height spec's size and height the width spec's, so the measured size
        // below is width-spec size by height-spec size.
        int width = measureHeight(heightMeasureSpec);
        int height = measureWidth(widthMeasureSpec);
        setMeasuredDimension(height, width);
        mWidth = width;
        mHeight = height;
        // Both are clamped to the smaller side. For 100 by 80 with a 10 px stroke, the side is 80,
        // the radius (80-10)/2 = 35 and the center 40, so the ring sits in the left square.
        if (mHeight > mWidth) {
            mHeight = mWidth;
        } else {
            mWidth = mHeight;
        }
        mRadius = (mWidth - mCircleWidth) / 2;
        mCenter = mWidth / 2;
    }

    private int measureWidth(int widthMeasureSpec){
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = 0;
        // EXACTLY and AT_MOST both take the spec size; UNSPECIFIED gives 0, which keeps the ring
        // from drawing.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec){
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = 0;
        // UNSPECIFIED has no case and yields 0, as in measureWidth.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Stops the timer and drops the listener, so onFinish no longer reaches the owner.
     */
    public void onDestroy(){
        if (timer != null) {
            timer.cancel();
        }
        mOnTimeUpListener = null;
    }

    /**
     * Called from onFinish when a countdown ends.
     */
    public interface OnTimerUpListener {
        public void onFinish();
    }
}
