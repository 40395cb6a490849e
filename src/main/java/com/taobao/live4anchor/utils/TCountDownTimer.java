/*
 * Countdown timer driven by an Android Handler. start fixes a stop time on the elapsed-realtime
 * clock and posts a message. Each handled message then either calls onTick and reschedules one
 * interval later, or calls onFinish once the stop time has passed. cancel, start and the handler
 * body share the timer's lock, and mCancelled turns an already queued message into a no-op after
 * cancel.
 */
package com.taobao.live4anchor.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class TCountDownTimer {
    /**
     * 定时器总时长.单位毫秒
     */
    private final long mMillisInFuture;

    /**
     * 刷新频次.单位毫秒
     */
    private final long mCountdownInterval;

    private boolean mCancelled = false;

    /**
     * True from a successful start until cancel or finish; a start with a non-positive duration
     * never sets it.
     */
    public boolean isStart = false;

    /**
     * 构造函数
     * @param millisInFuture 定时器总时长.单位毫秒
     * @param countDownInterval 刷新频次.单位毫秒
     */
    public TCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        // The no-argument Handler binds to the looper of the constructing thread. The timer must
        // therefore be built on a thread that has one, and onTick and onFinish run on that thread.
        mHandler = new TimerHandler();
    }

    /**
     * 停止timer
     */
    public final synchronized void cancel() {
        mCancelled = true;
        isStart = false;
        mHandler.removeMessages(MSG);
    }

    /**
     * 启动定时器
     */
    public final synchronized TCountDownTimer start() {
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            // Finishes at once on the caller's thread, with no tick.
            onFinish();
        } else {
            // Elapsed realtime is used so that changes to the wall clock do not stretch or shrink
            // the countdown.
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            // The first message is handled at once, so the first onTick arrives with close to the
            // full duration left.
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            isStart = true;
        }
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private static final int MSG = 1;

    private long mStopTimeInFuture;

    public class TimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // Example with a 1000 ms interval: at 400 ms left the tick is skipped and the
                // handler waits 400 ms; the next message then finds 0 or less and finishes.
                if (millisLeft <= 0) {
                    isStart = false;
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {

                    long lastTickStart = SystemClock.elapsedRealtime();

                    // take actions before send next message
                    onTick(millisLeft);
                    // take count down time into consideration，or there will be time lags
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    // Lateness is folded into whole intervals. With a 1000 ms interval and an
                    // onTick that took 1300 ms, delay starts at -300 and becomes 700, so ticks
                    // stay on the one-second grid. The interval must be positive for this loop to
                    // end.
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    }

    private TimerHandler mHandler;
}
