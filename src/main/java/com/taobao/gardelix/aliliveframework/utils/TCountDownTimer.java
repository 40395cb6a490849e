package com.taobao.gardelix.aliliveframework.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on a Handler that subtracts onTick's own run time from the next delay, so ticks stay
 * on the interval grid.
 */
public abstract class TCountDownTimer {

  /**
   * Total countdown duration in millis.
   */
  private final long mMillisInFuture;

  /**
   * The interval in millis that the user receives callbacks
   */
  private final long mCountdownInterval;

  /**
   * An absolute elapsedRealtime deadline, so changing the wall clock does not move it.
   */
  private long mStopTimeInFuture;

  /**
   * boolean representing if the timer was cancelled
   */
  private boolean mCancelled = false;

  public boolean isStart = false;

  /**
   * @param millisInFuture The number of millis in the future from the call
   *   to {@link #start()} until the countdown is done and {@link #onFinish()}
   *   is called.
   * @param countDownInterval The interval along the way to receive
   *   {@link #onTick(long)} callbacks.
   */
  public TCountDownTimer(long millisInFuture, long countDownInterval) {
    mMillisInFuture = millisInFuture;
    mCountdownInterval = countDownInterval;

    // The Handler binds to the creating thread's Looper, so the timer must be built on a thread
    // that has one.
    mHandler = new TimerHandler();
  }

  /**
   * Cancel the countdown.
   */
  public final synchronized void cancel() {
    // The flag covers a message already being dispatched, which removeMessages cannot stop.
    mCancelled = true;
    isStart = false;
    mHandler.removeMessages(MSG);
  }

  /**
   * Start the countdown.
   */
  public final synchronized TCountDownTimer start() {
    mCancelled = false;
    // A zero or negative duration finishes at once, in the calling thread, with no tick.
    if (mMillisInFuture <= 0) {
      onFinish();
    } else {
      mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
      mHandler.sendMessage(mHandler.obtainMessage(MSG));
      isStart = true;
    }
    return this;
  }

  /**
   * Callback fired on regular interval.
   * @param millisUntilFinished The amount of time until finished.
   */
  public  abstract  void onTick(long millisUntilFinished);

  /**
   * Callback fired when the time is up.
   */
  public   abstract  void onFinish() ;

  private static final int MSG = 1;

  private TimerHandler mHandler;

  public class TimerHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {

      synchronized (TCountDownTimer.this) {
        if (mCancelled) {
          return;
        }

        // With 3500 ms left and a 1000 ms interval this ticks; with 400 left it only waits 400 and
        // then finishes.
        final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

        if (millisLeft <= 0) {
          isStart = false;
          onFinish();
        } else if (millisLeft < mCountdownInterval) {
          // no tick, just delay until done
          sendMessageDelayed(obtainMessage(MSG), millisLeft);
        } else {
          long lastTickStart = SystemClock.elapsedRealtime();
          onTick(millisLeft);

          // take into account user's onTick taking time to execute
          long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

          // special case: user's onTick took more than interval to
          // complete, skip to next interval
          while (delay < 0) delay += mCountdownInterval;

          sendMessageDelayed(obtainMessage(MSG), delay);
        }
      }

    }
  };

}
