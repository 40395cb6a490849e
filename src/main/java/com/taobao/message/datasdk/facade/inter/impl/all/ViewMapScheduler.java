/*
 * Owns one shared SaturativeExecutor named "ViewMapPool", created when the class loads, and runs
 * view-map loading and reconciliation on it off the calling thread.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

public class ViewMapScheduler {
  private static volatile SaturativeExecutor searchPool;

  static {
    searchPool = new SaturativeExecutor(3, 8, "ViewMapPool");
    // When Coordinator does not take over timeout handling, the pool lets its core threads time
    // out itself.
    if (!Coordinator.setupTimeout(searchPool)) {
      searchPool.allowCoreThreadTimeOut(true);
    }
  }

  public static void doAsyncRun(BaseRunnable baseRunnable) {
    searchPool.execute(baseRunnable);
  }
}
