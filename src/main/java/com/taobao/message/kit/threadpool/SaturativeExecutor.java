package com.taobao.message.kit.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool that starts new threads up to its maximum before it queues work ("saturates" first):
 * coreSize threads stay, more up to maxSize are started while tasks wait, and an extra thread
 * stops after keepAliveSeconds idle (default 10). Threads are named after the pool.
 */
public class SaturativeExecutor extends ThreadPoolExecutor {

    private static final int DEFAULT_KEEP_ALIVE_SECONDS = 10;

    public SaturativeExecutor(int coreSize, int maxSize) {
        this(coreSize, maxSize, "SaturativeExecutor");
    }

    public SaturativeExecutor(int coreSize, int maxSize, String name) {
        this(coreSize, maxSize, name, DEFAULT_KEEP_ALIVE_SECONDS);
    }

    public SaturativeExecutor(int coreSize, int maxSize, String name, int keepAliveSeconds) {
        this(coreSize, maxSize, name, keepAliveSeconds, new SaturatingQueue());
    }

    /** Holds at most queueCapacity waiting tasks once all threads run. */
    public SaturativeExecutor(int coreSize, int maxSize, int queueCapacity) {
        this(coreSize, maxSize, "SaturativeExecutor", DEFAULT_KEEP_ALIVE_SECONDS, new SaturatingQueue(queueCapacity));
    }

    private SaturativeExecutor(int coreSize, int maxSize, final String name, int keepAliveSeconds, SaturatingQueue queue) {
        super(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS, queue, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        }, new CallerQueues());
        queue.executor = this;
    }

    /** Refuses a task while the pool can still start a thread, so the pool grows first. */
    private static class SaturatingQueue extends LinkedBlockingQueue<Runnable> {
        ThreadPoolExecutor executor;

        SaturatingQueue() {
        }

        SaturatingQueue(int capacity) {
            super(capacity);
        }

        @Override
        public boolean offer(Runnable runnable) {
            if (executor != null && executor.getPoolSize() < executor.getMaximumPoolSize()) {
                return false;
            }
            return super.offer(runnable);
        }

        void forceOffer(Runnable runnable) {
            if (!super.offer(runnable)) {
                throw new RejectedExecutionException("Task " + runnable + " rejected: queue is full");
            }
        }
    }

    /** A task refused at full size is queued after all. */
    private static class CallerQueues implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                ((SaturatingQueue) executor.getQueue()).forceOffer(r);
            }
        }
    }
}
