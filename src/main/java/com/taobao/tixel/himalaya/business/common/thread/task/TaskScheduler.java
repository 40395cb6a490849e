/*
 * Singleton that feeds tasks into the shared pool without overflowing its bounded queue. Tasks are
 * buffered in a deque touched only on the main looper: enqueue posts there, adds the task, and
 * dispatches at most one if the pool backlog is under 127. The scheduler also listens to the pool
 * queue; each change reposts a batch dispatch that moves up to 64 buffered tasks when the backlog
 * is under 64.
 */
package com.taobao.tixel.himalaya.business.common.thread.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

public class TaskScheduler implements TaskExecutor.QueueListener{

  private final ArrayDeque<Task<?>> pendingTasks = new ArrayDeque<Task<?>>();
  private Handler handler = new Handler(Looper.getMainLooper());

  static TaskScheduler getInstance(){
    return SchedulerHolder.instance;
  }

  private TaskScheduler(){
    TaskExecutor.setListener(this);
  }

  void enqueue(final Task task) {
    // Posting keeps every access to pendingTasks on the main thread, so the unsynchronized deque
    // is not shared across threads.
    handler.post(new Runnable() {
      @Override
      public void run() {
        pendingTasks.offer(task);
        tryDispatch();
      }
    });
  }

  private void tryDispatch(){
    int maxPendingSize = 127;

    if (TaskExecutor.getQueueSize() >= maxPendingSize){
      // do nothing
    }else {
      dispatchNext();
    }
  }

  private boolean dispatchNext(){
    Task<?> runnable = pendingTasks.poll();
    // An empty buffer returns false, which ends the batch loop early.
    if (null == runnable) {
      return false;
    }

    runnable.executeOnPool();
    return true;
  }

  /**
   * Example: with a backlog of 10 and 100 buffered tasks, 64 are dispatched in FIFO order,
   * bringing the backlog to at most 74.
   */
  private Runnable dispatchTask=new Runnable() {
    @Override
    public void run() {
      if (pendingTasks.size() <= 0) {
        // tasks size is empty, just return without check it
        return;
      }

      int threadPoolSize = TaskExecutor.getQueueSize();
      if (threadPoolSize >= 64) {
        return;
      }

      for (int i = 0; i < 64; i++) {
        if (!dispatchNext()){
          break;
        }
      }
    }
  };

  @Override
  public void onChanged() {
    // Called on pool threads; removing before posting collapses a burst of queue changes into one
    // pending dispatch on the main thread.
    handler.removeCallbacks(dispatchTask);
    handler.post(dispatchTask);
  }

  /**
   * The holder creates the instance, and registers it as queue listener, on the first getInstance
   * call.
   */
  private static final class SchedulerHolder{
    private static final TaskScheduler instance = new TaskScheduler();
  }

}
