/*
 * Draws a circular countdown on a TextView: a ring plus an arc that grows clockwise from the top,
 * while the text shows the seconds left. initTimer builds and starts a TCountDownTimer sized to
 * tick about 360 times per period. Each tick advances the arc one degree and, every few ticks,
 * lowers the label by one second. When the seconds reach zero, onFinish resets the label, arc and
 * counters and notifies the listener; restart replays the same period and needs initTimer to have
 * run first. onMeasure fits the ring to the smaller side, and the two colors are static fields
 * shared by every instance.
 */
package com.taobao.live4anchor.live.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.live4anchor.utils.TCountDownTimer;

public class CountDownCircleView extends TextView {

    public interface OnTimerUpListener {
        void onFinish();
    }

    /**
     * Static, so calling setCircleColor on any instance changes the ring color of every instance
     * on its next draw.
     */
    private static int mCircleColor = Color.parseColor("#eeeeee"); // 圆圈线的颜色
    private static int mProgressLineColor = Color.parseColor("#999999"); // 进度线的颜色
    private int mCircleWidth = 10; // 圆圈宽度
    private Paint mCirclePaint; // 画圈圈的画笔
    private int mRadius = 0; // 圆形半径
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCenter = 0; // 圆心位置
    private RectF mProgressLineRect; // 进度线矩形区域
    private int mSweepAngle = 0; // 画圆圈时的旋转角度
    /**
     * Period in seconds, fixed by the first initTimer call; restart and onFinish reset the label
     * to this value.
     */
    private int mCircleTime = 60; // 每圈的时间

    /**
     * Ticks per displayed second; mAcIntervalToCount counts down from it and is reloaded from here
     * each time the label drops.
     */
    private int mIntervalToCount = 6; // 到下次计数的间隔
    private int mAcIntervalToCount = 6;
    private int mAcCountDownInterval = 60; // 剩余的倒计时的时间，秒
    private boolean isInited = false;
    private boolean isStart = false;
    private TCountDownTimer timer;
    private OnTimerUpListener mOnTimeUpListener; // 倒计时结束监听器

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

    public CountDownCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        initText();
    }

    /**
     * 设置圆圈的宽度
     *
     * @param width
     */
    public void setCircleWidth(int width) {
        // Only the stroke changes here; the radius that keeps the stroke inside the view is
        // recomputed only in onMeasure.
        mCircleWidth = width;
        mCirclePaint.setStrokeWidth(mCircleWidth);
    }

    /**
     * 设置圆圈倒计时的监听
     *
     * @param listener
     */
    public void setOnTimeUpListener(OnTimerUpListener listener) {
        mOnTimeUpListener = listener;
    }

    private void initPaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleWidth);
    }

    private void initText() {
        setGravity(Gravity.CENTER);
    }

    /**
     * 设置圆圈颜色
     *
     * @param color
     */
    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /**
     * 设置进度线颜色
     *
     * @param color
     */
    public void setProgressLineColor(int color) {
        mProgressLineColor = color;
    }

    /**
     * 初始化计时器
     *
     * @param countDownInterval 倒计时时长 单位s
     */
    public void initTimer(int countDownInterval) {
        // A second call ignores countDownInterval and restarts with the period set by the first
        // call.
        if (isInited == true) {
            restart();
        } else {
            setText(countDownInterval + "");
            // 圆周时间（秒）
            mCircleTime = countDownInterval;
            mAcCountDownInterval = countDownInterval;
            int mMillisInFuture = mCircleTime * 1000;
            // Example: 60 s gives 60000 ms, and 60000/360 = 166, plus 1 = 167 ms per tick, so
            // about 360 ticks span the period.
            int mCountDownInterval = mMillisInFuture / 360 + 1;// 每次tick进度线旋转1度
            // With 167 ms ticks, 1000/167 = 5, plus 1 = 6 ticks per label step, about 1002 ms; for
            // 180 s the tick is 501 ms and the step is 2 ticks.
            mIntervalToCount = (1000 / mCountDownInterval) + 1;
            mAcIntervalToCount = mIntervalToCount;
            timer = new TCountDownTimer(mMillisInFuture, mCountDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The arc gains one degree per tick, so roughly 360 ticks sweep the whole
                    // ring.
                    if (mSweepAngle > 360)
                        mSweepAngle = 360;
                    else
                        mSweepAngle++;
                    invalidate();

                    // The tick counter is on its last step, so one displayed second has passed.
                    if (mAcIntervalToCount <= 1) {
                        --mAcCountDownInterval;
                        if (mAcCountDownInterval == 0) {
                            // At zero seconds the timer is cancelled and onFinish is called
                            // directly, so the reset and the listener callback run from here.
                            timer.cancel();
                            onFinish();
                        } else {
                            mAcIntervalToCount = mIntervalToCount;
                            setText(mAcCountDownInterval + "");
                        }
                    } else {
                        --mAcIntervalToCount;
                    }
                }

                @Override
                public void onFinish() {
                    // Resets the label, counters and angle to the start of a period, so a later
                    // restart draws from an empty ring; isStart false marks the run as over.
                    setText(mCircleTime + "");

                    mAcCountDownInterval = mCircleTime; // 恢复
                    mAcIntervalToCount = mIntervalToCount;
                    mSweepAngle = 0; // 恢复
                    isStart = false;
                    if (mOnTimeUpListener != null)
                        mOnTimeUpListener.onFinish();
                }
            };

            timer.start();
            isInited = true;
            isStart = true;
        }
    }

    /**
     * 重新开始计时,必须在之前调用过initTimer再调用
     */
    public void restart() {
        // Only initTimer creates the timer, so calling restart before it throws.
        if (timer == null) {
            throw new RuntimeException("method initTimer(int countDownInterval) didn't called before restart()");
        }
        // restart() resets the angle, the remaining seconds and the tick counter, so the ring and
        // label start again from the beginning.
        timer.cancel();
        mSweepAngle = 0;
        mAcCountDownInterval = mCircleTime;
        mAcIntervalToCount = mIntervalToCount;
        setText(mCircleTime + "");
        invalidate();
        timer.start();
        isInited = true;
        isStart = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first, then the arc over it, then super.onDraw so the seconds text is
        // painted on top.
        drawCircle(canvas);
        drawProgressLine(canvas);
        super.onDraw(canvas);
    }

    /**
     * 画圆圈
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        // mCenter stays 0 until onMeasure gets a nonzero size, so nothing is drawn before
        // measuring.
        if (mCenter > 0) {
            mCirclePaint.setColor(mCircleColor);
            canvas.drawCircle(mCenter, mCenter, mRadius, mCirclePaint);
        }
    }

    /**
     * 画进度线
     *
     * @param canvas
     */
    private void drawProgressLine(Canvas canvas) {
        if (mWidth > 0) {
            // Built once, on the first draw, from the radius at that time; a later change of size
            // or stroke width does not rebuild it.
            if (mProgressLineRect == null)
                mProgressLineRect = new RectF(mCenter - mRadius, mCenter - mRadius, mCenter + mRadius, mCenter + mRadius);

            mCirclePaint.setColor(mProgressLineColor);
            // Starts at -90 degrees, the top of the circle, and sweeps clockwise by mSweepAngle
            // using the ring's paint with its color switched.
            canvas.drawArc(mProgressLineRect, -90, mSweepAngle, false, mCirclePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
        // Width and height are stored swapped, then both are set to the smaller one, giving the
        // side of a square.
        mWidth = height;
        mHeight = width;
        if (mHeight > mWidth)
            mHeight = mWidth;
        else
            mWidth = mHeight;

        // Example: side 100 and stroke 10 give radius 45 and center 50, so the stroke's outer edge
        // reaches 95 + 5 = 100. The center uses the square side for both axes, so in a non-square
        // view the circle sits in the top-left square.
        mRadius = (mWidth - mCircleWidth) / 2;
        mCenter = mWidth / 2;
    }

    private int measureWidth(int measureSpec) {
        // UNSPECIFIED falls through to 0, which leaves mCenter at 0 and skips drawing.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            // In AT_MOST mode this uses the available size, as measureHeight does.
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    /**
     * Cancels any running timer and drops the listener, so no callback arrives after the host is
     * gone.
     */
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        mOnTimeUpListener = null;
    }
}
