package com.taobao.gardelix.framework.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Ticks through a Handler bound to the Looper of the constructing thread. State is guarded by the
 * instance lock.
 */
public abstract class TCountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;// 自定义定时器cancel的标识
    public boolean isStart = false;// 自定义定时器是正在运行的标识

    private TimerHandler mHandler;



    /**
     * @param millisInFuture    多少毫秒的定时器
     * @param countDownInterval 每隔多少毫秒执行一次
     */
    public TCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mHandler = new TimerHandler();
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // Only what-1 messages are ever posted, so removing them stops every pending tick.
        mCancelled = true;
        isStart = false;
        //remove -> handleMessage(what -> 1)
        mHandler.removeMessages(1);
    }

    /**
     * Start the countdown.
     * <br/>
     * @return 自定义定时器
     */
    public synchronized final TCountDownTimer start() {
        mCancelled = false;
        // A non-positive duration finishes synchronously and never sets isStart.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not move the end time.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        //发handleMessage(what -> 1)消息
        mHandler.sendMessage(mHandler.obtainMessage(1));
        isStart = true;
        return this;
    }


    /**
     * 定时剩余时间时间 millisUntilFinished
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 定时器结束时回调
     */
    public abstract void onFinish();

    public class TimerHandler extends Handler {

        public void handleMessage(Message msg) {
            synchronized (TCountDownTimer.this) {
                // A message already dispatched when cancel ran is discarded here.
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    isStart = false;
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // 定时剩余时间小于时间间隔，最后一次不到间隔时间
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval
                    // to
                    // complete, skip to next interval
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    }
}
