package com.taobao.gardelix.framework.data;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Handler-driven countdown; the Handler is tied to the Looper of the thread that builds the timer.
 */
public abstract class CountdownTimer {

    /**
     * Total countdown duration in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    /**
     * Deadline measured on the elapsedRealtime clock, so changes to the wall clock do not move it.
     */
    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    private TimerHandler mHandler;

    public boolean running = false;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;

        mHandler = new TimerHandler();
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        running = false;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        mCancelled = false;
        // A zero or negative duration calls onFinish at once, before start returns, and running
        // stays false.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        Message msg = mHandler.obtainMessage(MSG);
        // The first message fires right away, so onTick gets the full duration before any delay.
        mHandler.sendMessage(msg);
        running = true;
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * 定时器 Handler
     */
    public class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Shares a lock with cancel and start, so a cancel cannot land halfway through
            // handling a tick.
            synchronized (CountdownTimer.this) {

                if (mCancelled) {
                    return;
                }

                // Example: a 5000 ms countdown with 1000 ms ticks gives ticks near 5000, 4000,
                // 3000, 2000 and 1000, then onFinish.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                    CountdownTimer.this.running = false;
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    Message newMsg = obtainMessage(MSG);
                    sendMessageDelayed(newMsg, millisLeft);
                } else {
                    // The tick is timed from before onTick runs, so a slow callback does not push
                    // the schedule back.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    Message newMsg = obtainMessage(MSG);
                    sendMessageDelayed(newMsg, delay);
                }
            }
        }
    }

    private static final int MSG = 1;
}
