/*
 * A ThreadPoolExecutor whose work queue is a priority queue, ordered first by PriorityTask
 * priority and then by a submission sequence stamped in execute; this gives FIFO or LIFO order
 * among equal priorities. Because PriorityBlockingQueue is unbounded, the pool never grows past
 * its core size: with the default constructor that is CPU_COUNT threads, and the maximum of 128
 * and the keep-alive are not reached. Plain Runnables compare as equal to everything, so their
 * place in the queue is left to the heap.
 */
package com.taobao.pelrerix_plugin.beautyDebug.task;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class TaskThreadPool extends ThreadPoolExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Shared by every pool in the process, so each submission gets a unique, increasing sequence.
     */
    private static final AtomicLong TASK_SEQUENCE = new AtomicLong(0);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1, so threads are named TaskThreadPoolExecutor#1, #2 and so on.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "TaskThreadPoolExecutor#" + threadCount.getAndIncrement());
        }
    };

    /**
     * 优先级高的任务在前，优先级相同的话，先加入队列的先执行
     */
    private static final Comparator<Runnable> FIFO_COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            if (lhs instanceof PriorityTask && rhs instanceof PriorityTask) {
                PriorityTask task1 = (PriorityTask) lhs;
                PriorityTask task2 = (PriorityTask) rhs;
                // A lower ordinal sorts first: HIGH (0) minus LOW (2) is -2, so the HIGH task is
                // taken before the LOW one.
                int result = task1.priority.ordinal() - task2.priority.ordinal();
                if (result == 0) {
                    // The earlier sequence sorts first; for example, sequence 5 against 9 gives
                    // -4.
                    return (int) (task1.sequence - task2.sequence);
                }
                return result;
            }
            // Any comparison that involves a non-PriorityTask returns 0, treating the two as
            // equal.
            return 0;
        }
    };

    /**
     * 优先级高的任务在前，优先级相同的话，后加入队列的先执行
     */
    private static final Comparator<Runnable> LIFO_COMPARATOR = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            if (lhs instanceof PriorityTask && rhs instanceof PriorityTask){
                PriorityTask task1 = (PriorityTask) lhs;
                PriorityTask task2 = (PriorityTask) rhs;
                int result = task1.priority.ordinal() - task2.priority.ordinal();
                if (result == 0) {
                    // The operands are reversed here, so the later sequence sorts first: 9 against
                    // 5 gives -4 for the task with 9.
                    return (int) (task2.sequence - task1.sequence);
                }
                return result;
            }
            return 0;
        }
    };

    /**
     * @param isFIFO 线程池的任务队列是否是先进先出的,否则后进先出
     */
    public TaskThreadPool(boolean isFIFO) {
        this(CPU_COUNT, isFIFO);
    }

    /**
     * @param nThreads : 线程池的大小
     * @param isFIFO : 线程池的任务队列是否是先进先出的,否则后进先出
     */
    public TaskThreadPool(int nThreads, boolean isFIFO) {
        // 128 is only the queue's starting capacity, because PriorityBlockingQueue grows as
        // needed.
        this(nThreads, 128, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(128, isFIFO ? FIFO_COMPARATOR : LIFO_COMPARATOR),
                threadFactory);
    }

    /**
     * @param corePoolSize : 核心线程池的大小
     * @param maximumPoolSize : 线程池的最大容量
     * @param keepAliveTime : 非核心线程的超时时长，当系统中非核心线程闲置时间超过keepAliveTime之后，则会被回收。
     *           如果ThreadPoolExecutor的allowCoreThreadTimeOut属性设置为true，则该参数也表示核心线程的超时时长。
     * @param unit : keepAliveTime的单位
     * @param workQueue : 线程池的任务队列
     * @param threadFactory : 线程池中线程的创建工厂
     */
    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // The sequence must be stamped before super.execute queues the task; otherwise the
        // comparator would see the default 0.
        if (command instanceof PriorityTask){
            ((PriorityTask) command).sequence = TASK_SEQUENCE.getAndIncrement();
        }
        super.execute(command);
    }
}
