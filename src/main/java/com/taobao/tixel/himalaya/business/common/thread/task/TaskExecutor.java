/*
 * Owns one shared fixed-size thread pool with a bounded queue of 128 pending runnables. Every
 * removal, peek or clear on that queue notifies a single static listener, which the scheduler
 * registers so it can refill the queue as workers drain it. getQueueSize exposes the current
 * backlog for the same check. Workers get numbered names, and with core-thread timeout on they
 * exit after 60 idle seconds.
 */
package com.taobao.tixel.himalaya.business.common.thread.task;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理thread
 */
public class TaskExecutor {

  private final static ThreadFactory threadFactory = new ThreadFactory() {
    private final AtomicInteger count = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
      // Thread numbers start at 1 and rise by one per new thread.
      return new Thread(r, "Picasso #" + count.getAndIncrement());
    }
  };

  static QueueListener listener;
  /**
   * Worker threads call take or poll, so the listener runs on pool threads, not the main thread.
   * Offers are not overridden and do not notify.
   */
  private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128) {
    @Override
    public Runnable take() throws InterruptedException {
      Runnable runnable = super.take();
      if (null!=listener){
        listener.onChanged();
      }
      return runnable;
    }

    @Override
    public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
      Runnable runnable = super.poll(timeout, unit);
      if (null!=listener){
        listener.onChanged();
      }
      return runnable;
    }

    @Override
    public Runnable poll() {
      Runnable runnable = super.poll();
      if (null!=listener){
        listener.onChanged();
      }
      return runnable;
    }

    @Override
    public Runnable peek() {
      Runnable runnable = super.peek();
      if (null!=listener){
        listener.onChanged();
      }
      return runnable;
    }

    @Override
    public boolean remove(Object o) {
      boolean remove = super.remove(o);
      if (null!=listener){
        listener.onChanged();
      }
      return remove;
    }

    @Override
    public Runnable remove() {
      Runnable runnable = super.remove();
      if (null!=listener){
        listener.onChanged();
      }
      return runnable;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
      // A null collection returns false before any removal and without notifying.
      if (null == c) {
        return false;
      }
      boolean removeAll = super.removeAll(c);
      if (null!=listener){
        listener.onChanged();
      }
      return removeAll;
    }

    @Override
    public void clear() {
      super.clear();
      if (null!=listener){
        listener.onChanged();
      }
    }
  };
  /**
   * Core and maximum sizes are equal, so once the 128-slot queue is full no extra thread is added
   * and execute rejects further work with the default abort policy. The scheduler checks the
   * backlog before dispatching for this reason.
   */
  static final Executor executor = new ThreadPoolExecutor(
    ExecutorConfig.CORE_POOL_SIZE,
    ExecutorConfig.MAX_POOL_SIZE,
    60L, TimeUnit.SECONDS,
    workQueue,
    threadFactory
  );

  static {
    ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
  }

  static int getQueueSize(){
    return workQueue.size();
  }

  static void  setListener(QueueListener listener){
    // Only one listener is kept; a later call replaces the earlier one.
    TaskExecutor.listener=listener;
  }

  interface QueueListener{
    void onChanged();
  }

}
