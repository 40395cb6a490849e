package com.taobao.message.kit.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool that first grows to its maximum number of threads and only then queues tasks: the queue
 * refuses a task while the pool may still start a thread, and the refused task is queued once the
 * pool is full.
 */
public class SaturativeExecutor extends ThreadPoolExecutor {

    private static final long DEFAULT_KEEP_ALIVE_SECONDS = 30;

    public SaturativeExecutor(int coreSize, int maxSize, String name) {
        this(coreSize, maxSize, name, DEFAULT_KEEP_ALIVE_SECONDS);
    }

    public SaturativeExecutor(int coreSize, int maxSize, String name, long keepAliveSeconds) {
        super(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS, new SaturativeQueue(),
                new NamedThreadFactory(name), new QueueWhenFull());
        ((SaturativeQueue) getQueue()).executor = this;
    }

    private static class SaturativeQueue extends LinkedBlockingQueue<Runnable> {
        ThreadPoolExecutor executor;

        @Override
        public boolean offer(Runnable runnable) {
            if (executor != null && executor.getPoolSize() < executor.getMaximumPoolSize()) {
                return false;
            }
            return super.offer(runnable);
        }

        boolean forceOffer(Runnable runnable) {
            return super.offer(runnable);
        }
    }

    private static class QueueWhenFull implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            if (executor.isShutdown() || !((SaturativeQueue) executor.getQueue()).forceOffer(runnable)) {
                throw new RejectedExecutionException("pool is shut down or its queue is full");
            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, name + "-" + count.incrementAndGet());
        }
    }
}
