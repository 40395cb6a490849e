/*
 * RxJava Scheduler that runs work on a Handler's looper thread. A task with zero delay runs inline
 * when the caller is already on that thread, skipping the message queue. Other work is posted.
 * Workers tag their messages with themselves, so a single dispose call removes all of their
 * pending tasks.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * Description:
 *  A {@link Scheduler} backed by a {@link Handler}; work without delay is run
 *  immediately when already on the handler's thread.
 */
public class QuickHandlerScheduler extends Scheduler {
  private final Handler handler;

  public QuickHandlerScheduler(Handler handler) {
    this.handler = handler;
  }

  @Override public Disposable scheduleDirect(Runnable run, long delay,
      TimeUnit unit) {
    if (run == null) throw new NullPointerException("run == null");
    if (unit == null) throw new NullPointerException("unit == null");

    // Lets RxJavaPlugins hooks wrap the task before it is run or posted.
    run = RxJavaPlugins.onSchedule(run);

    ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

    // An inline run completes before this method returns, so disposing the returned handle cannot
    // cancel it.
    if (isCurrentThread(handler) && delay == 0) {
      try {
        run.run();
      } catch (Throwable t) {
        RxJavaPlugins.onError(t);
      }
    } else {
      // Posts the wrapper rather than run itself, so ScheduledRunnable.dispose can find it and
      // remove it with removeCallbacks.
      handler.postDelayed(scheduled, unit.toMillis(delay));
    }
    return scheduled;
  }

  @Override public Scheduler.Worker createWorker() {
    return new HandlerWorker(handler);
  }

  private static final class HandlerWorker extends Scheduler.Worker {
    private final Handler handler;
    private volatile boolean disposed;

    HandlerWorker(Handler handler) {
      this.handler = handler;
    }

    @Override public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
      if (run == null) throw new NullPointerException("run == null");
      if (unit == null) throw new NullPointerException("unit == null");

      // A disposed worker accepts no new work and hands back an already-disposed handle.
      if (disposed) {
        return Disposables.disposed();
      }

      run = RxJavaPlugins.onSchedule(run);

      ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

      /**
       * Obtain Message from pool and attach this HandlerWorker as the object
       */
      if (isCurrentThread(handler) && delay == 0) {
        try {
          run.run();
        } catch (Throwable t) {
          RxJavaPlugins.onError(t);
        }
      } else {
        Message message = Message.obtain(handler, scheduled);
        // Tagging the message with this worker lets dispose drop all of the worker's pending
        // messages with removeCallbacksAndMessages(this).
        message.obj = this;

        handler.sendMessageDelayed(message, unit.toMillis(delay));
      }

      // Re-check disposed state for removing in case we were racing a call to dispose().
      if (disposed) {
        handler.removeCallbacks(scheduled);
        return Disposables.disposed();
      }

      return scheduled;
    }

    @Override public void dispose() {
      disposed = true;
      // Only messages whose obj is this worker are dropped, so other workers on the same handler
      // keep their tasks.
      handler.removeCallbacksAndMessages(this);
    }


    @Override public boolean isDisposed() {
      return disposed;
    }
  }

  private static final class ScheduledRunnable implements Disposable, Runnable {
    private final Handler handler;
    private final Runnable delegate;
    private volatile boolean disposed; // Tracked solely for isDisposed().

    ScheduledRunnable(Handler handler, Runnable delegate) {
      this.handler = handler;
      this.delegate = delegate;
    }

    @Override public void run() {
      try {
        delegate.run();
      } catch (Throwable t) {
        RxJavaPlugins.onError(t);
      }
    }

    @Override
    public void dispose() {
      disposed = true;
      handler.removeCallbacks(this);
    }


    @Override public boolean isDisposed() {
      return disposed;
    }
  }

  /**
   * False for a null handler or looper; otherwise compares the looper's thread with the calling
   * thread.
   */
  public static boolean isCurrentThread(Handler handler) {
    return handler != null &&
        handler.getLooper() != null &&
        handler.getLooper().getThread() == Thread.currentThread();
  }
}
