/*
 * A thread pool whose queue orders PrioritizedTask instances by Priority and then by submission
 * order, either oldest-first or newest-first. execute stamps each PrioritizedTask with a number
 * from a static counter before queuing it. The chosen comparator reads that number to break ties
 * between equal priorities.
 */
package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task;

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
     * Static, so sequence numbers increase across every pool instance rather than per pool.
     */
    private static final AtomicLong taskSequence = new AtomicLong(0);

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "TaskThreadPoolExecutor#" + threadCounter.getAndIncrement());
        }
    };

    /**
     * A lower ordinal sorts first, so HIGH (0) beats LOW (2) with a difference of -2. At equal
     * priority, orders 5 and 7 give -2, so the earlier task runs first. Runnables that are not a
     * PrioritizedTask compare equal to everything.
     */
    private static final Comparator<Runnable> fifoComparator = new Comparator<Runnable>() {
        public int compare(Runnable r1, Runnable r2) {
            return compareTasks(r1, r2);
        }

        public int compareTasks(Runnable r1, Runnable r2) {
            if (r1 instanceof PrioritizedTask && r2 instanceof PrioritizedTask) {
                PrioritizedTask task1 = (PrioritizedTask)r1;
                PrioritizedTask task2 = (PrioritizedTask)r2;
                final int priorityDiff = task1.priority.ordinal() - task2.priority.ordinal();
                if (priorityDiff == 0) {
                    return (int)(task1.enqueueOrder - task2.enqueueOrder);
                }
                return priorityDiff;
            }
            return 0;
        }
    };


    private static final Comparator<Runnable> lifoComparator = new Comparator<Runnable>() {
        public int compare(Runnable r1, Runnable r2) {
            return compareTasks(r1, r2);
        }

        public int compareTasks(Runnable r1, Runnable r2) {
            if (r1 instanceof PrioritizedTask && r2 instanceof PrioritizedTask) {
                PrioritizedTask task1 = (PrioritizedTask)r1;
                PrioritizedTask task2 = (PrioritizedTask)r2;
                final int priorityDiff = task1.priority.ordinal() - task2.priority.ordinal();
                if (priorityDiff == 0) {
                    // The operands are reversed: orders 5 and 7 give 2, so the later task runs
                    // first at equal priority.
                    return (int)(task2.enqueueOrder - task1.enqueueOrder);
                }
                return priorityDiff;
            }
            return 0;
        }
    };

    public TaskThreadPool(final boolean fifo) {
        this(CPU_COUNT, fifo);
    }

    public TaskThreadPool(final int size, final boolean fifo) {
        // PriorityBlockingQueue is unbounded, so 128 is only its initial capacity. Idle threads
        // above the core size end after 60 seconds.
        this(size, 128, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(128, fifo ? fifoComparator : lifoComparator),
                threadFactory);
    }

    public TaskThreadPool(final int corePoolSize, final int maximumPoolSize,
            final long keepAliveTime, final TimeUnit unit, final BlockingQueue<Runnable> workQueue,
            final ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(final Runnable runnable) {
        // Only tasks passed here directly get a sequence number. submit wraps tasks in a
        // FutureTask, which is not a PrioritizedTask, so those tasks compare equal. Tasks handed
        // straight to a new core thread skip the queue and its ordering.
        if (runnable instanceof PrioritizedTask) {
            ((PrioritizedTask)runnable).enqueueOrder = taskSequence.getAndIncrement();
        }
        super.execute(runnable);
    }
}
