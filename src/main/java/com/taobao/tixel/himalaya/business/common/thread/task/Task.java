/*
 * Runs a unit of work once, on a pool thread or on the main thread, and reports completion back on
 * the main thread. The scheduler calls executeOnPool, which marks the task running, runs the
 * pre-step, and wraps compute in a FutureTask sent either to the main-thread handler or to an
 * executor. In every path a message carrying the result reaches the main-thread handler, which
 * calls finish to run the post-step (skipped after a failure) and mark the task finished.
 * Subclasses supply only compute; run stores its return value in the shared result field.
 */
package com.taobao.tixel.himalaya.business.common.thread.task;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Task<Result> implements Runnable {

  public static final int DEFAULT_EXECUTE_PRIORITY = android.os.Process.THREAD_PRIORITY_DEFAULT;
  /**
   * Set when compute throws; finish reads it on the main thread to skip the post-step.
   */
  private final AtomicBoolean failed = new AtomicBoolean();
  /**
   * Set as soon as the callable begins; lets done tell a task that never ran from one that did.
   */
  private final AtomicBoolean started = new AtomicBoolean();
  private Status status = Status.PENDING;
  private MainThreadHandler handler = null;
  private FutureTask<Result> futureTask = null;
  private Result result = null;
  private Executor executor;
  private int priority = DEFAULT_EXECUTE_PRIORITY;
  private boolean postToHandler = false;

  private Runnable preExecute = null;
  private Runnable postExecute = null;

  private TaskCallback<Result> callback = null;

  public Task() {
    handler = new MainThreadHandler();
  }

  /**
   * Adapts a plain Runnable; the resulting task always yields a null result.
   */
  public static Task fromRunnable(final Runnable runnable) {
    return new Task() {
      @Override
      protected Object compute() {
        runnable.run();
        return null;
      }
    };
  }

  /**
   * Hands the task to the shared scheduler, which buffers it on the main thread before anything
   * runs.
   */
  public final void schedule() {
    TaskScheduler.getInstance().enqueue(this);
  }

  /**
   * Only a PENDING task may start; once the status has moved on, a later call throws, so each
   * instance runs at most once.
   */
  void executeOnPool() {
    if (status != Status.PENDING) {
      switch (status) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task: the task is already running.");
        case FINISHED:
          throw new IllegalStateException(
            "Cannot execute task: the task has already been executed "
              + "(a task can be executed only once)");
        default:
          break;
      }
    }

    // black magic !!! change task status before the task start
    status = Status.RUNNING;

    // The pre-step runs synchronously on the calling thread (the main thread when reached through
    // the scheduler), before the work is handed off.
    if (null != preExecute) {
      preExecute.run();
    }

    Callable<Result> callable = new Callable<Result>() {
      public Result call() {
        started.set(true);

        try {
          android.os.Process.setThreadPriority(priority);
          Task.this.run();
          Binder.flushPendingCommands();
        } catch (Throwable tr) {
          failed.set(true);
          Log.e("ThreadTask", "run error " + tr.getMessage());
          // Rethrowing lets the FutureTask record the exception, while the finally block still
          // posts a result message so finish runs.
          throw tr;
        } finally {
          postResult(Task.this.result);
        }

        return Task.this.result;
      }
    };

    // done fires on completion, on exception and on cancellation. If it fires before the callable
    // started, the callable's finally never ran, so the result message is posted here instead,
    // giving one result message per task.
    futureTask = new FutureTask<Result>(callable) {
      @Override
      protected void done() {
        super.done();
        // 如果callable未执行 向主线程抛出结果
        if (!started.get()) {
          postResult(result);
        }
      }
    };

    // With postToHandler the work runs on the main thread itself; otherwise a missing executor
    // falls back to the shared pool.
    if (postToHandler) {
      // 发送到主线程执行
      handler.post(futureTask);
    } else {
      if (null == executor) {
        executor = TaskExecutor.executor;
      }

      executor.execute(futureTask);
    }
  }

  protected abstract Result compute();

  private void postResult(Result result) {
    // Message code 1 is the code that leads the handler to call finish.
    handler.obtainMessage(1, new TaskMessage<>(this, result)).sendToTarget();
  }

  /**
   * Runs on the main thread; status becomes FINISHED even when the post-step is skipped.
   */
  private void finish(Result result) {
    if (!failed.get()) {
      if (null != postExecute) {
        postExecute.run();
      }
    }
    status = Status.FINISHED;
  }

  @Override
  public final void run() {
    // Stores into the field that the callable returns and posts after this call.
    result = compute();
  }

  public enum Status {
    PENDING,
    RUNNING,
    FINISHED,
  }

  private static class TaskMessage<Data> {
    final Task task;
    final Data data;

    TaskMessage(Task task, Data data) {
      this.task = task;
      this.data = data;
    }
  }

  private static class MainThreadHandler extends Handler {
    public MainThreadHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      TaskMessage taskResult = (TaskMessage) msg.obj;
      switch (msg.what) {
        case 1:
          taskResult.task.finish(taskResult.data);
          break;
        case 2:
          int data=(int)taskResult.data;
          break;
      }
    }
  }

}
