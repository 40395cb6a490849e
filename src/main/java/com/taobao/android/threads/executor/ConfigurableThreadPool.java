/*
 * Thread pool that checks the global ThreadConfig.mode at construction. When it is 2, the pool
 * derives a name from its thread factory through ThreadNaming and maps that name to its own mode.
 * In mode 2 the pool caps idle keep-alive at ThreadConfig.timeoutMillis and lets core threads time
 * out. Otherwise it behaves as a plain ThreadPoolExecutor with mode 1 and an empty prefix. The cap
 * is applied after construction and again on every later setKeepAliveTime call, using the timeout
 * current at that moment.
 */
package com.taobao.android.threads.executor;

import com.taobao.android.threads.config.ThreadConfig;
import com.taobao.android.threads.hook.ThreadNaming;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConfigurableThreadPool extends ThreadPoolExecutor {

    /**
     * Set once in the constructor, so a later change to ThreadConfig.mode does not affect an
     * existing pool.
     */
    private final int mode;
    
    private final String threadNamePrefix;

    public ConfigurableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                  TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                  ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        if (ThreadConfig.mode == 2) {
            threadNamePrefix = ThreadNaming.getThreadName(threadFactory);
            mode = ThreadNaming.getPriority(threadNamePrefix);
            // Must run after mode is assigned, because applyKeepAliveLimit checks it.
            applyKeepAliveLimit();
        } else {
            this.mode = 1;
            threadNamePrefix = "";
        }
    }

    public ConfigurableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                  TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                  ThreadFactory threadFactory,
                                  RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        if (ThreadConfig.mode == 2) {
            threadNamePrefix = ThreadNaming.getThreadName(threadFactory);
            mode = ThreadNaming.getPriority(threadNamePrefix);
            applyKeepAliveLimit();
        } else {
            this.mode = 1;
            threadNamePrefix = "";
        }
    }

    private void applyKeepAliveLimit() {
        if (mode == 2) {
            long current = getKeepAliveTime(TimeUnit.MILLISECONDS);
            // A keep-alive of 0 is replaced too, because allowCoreThreadTimeOut(true) below
            // rejects a non-positive keep-alive. For example, a single-thread pool's 0 becomes
            // 3000 ms under the default timeout.
            if (current == 0 || current > ThreadConfig.timeoutMillis) {
                setKeepAliveTime(ThreadConfig.timeoutMillis, TimeUnit.MILLISECONDS);
            }
            allowCoreThreadTimeOut(true);
        }
    }

    @Override
    public void setKeepAliveTime(long time, TimeUnit unit) {
        // Compares in milliseconds, so 1 minute (60000 ms) is above the default 3000 and is stored
        // as 3000 ms. Shorter values pass through unchanged in their own unit.
        if (mode == 2 && unit.toMillis(time) > ThreadConfig.timeoutMillis) {
            time = ThreadConfig.timeoutMillis;
            unit = TimeUnit.MILLISECONDS;
        }
        super.setKeepAliveTime(time, unit);
    }
}
