/*
 * Runs tasks on one of two thread pools held by a single shared instance. runNow sends work to the
 * high-priority pool, while runInBackground sends it to the main pool, whose threads run at
 * minimum Java priority and Android background priority. The static helpers delegate to the
 * instance, and addTask picks the pool. Runnables go through excuteTask wrapped in TaskWrap, while
 * Callables go through submitTask and come back as a Future. The running flag and both pool fields
 * are shared state: destory shuts both pools down and clears them, resume rebuilds them through
 * init, and tasks added in between are logged and dropped.
 */
package com.taobao.message.zhouyi.mvvm.thread;

import android.util.Log;

import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.ToastUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AliThreadPool {
    private static final String TAG = "AliThreadPool";
    private static final int    HIGH_CORE_POOL_SIZE = 4;
    private static final int    HIGH_MAXPOOLSIZE = 4;
    private static final int    MAIN_CORE_POOL_SIZE = 4;
    private static final int    MAIN_MAX_POOL_SIZE = 4;
    /**
     * Builds worker threads for the main pool. The factory and its counter are static, so names
     * keep counting up (LowPriorityAsyncTask #1, #2, …) across every pool that init builds,
     * including after resume.
     */
    private static final ThreadFactory mainPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread thread = new LowPriorityThread(r, "LowPriorityAsyncTask #" + mCount.getAndIncrement());
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };
    /**
     * Builds worker threads for the high-priority pool at the default priority, numbered by a
     * counter that is likewise shared across every rebuild.
     */
    private static final ThreadFactory hightPriorityThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "HighPriorityAsyncTask #" + mCount.getAndIncrement());
        }
    };
    /**
     * Created eagerly when the class loads, so both pools exist before the first call to
     * instance().
     */
    private static AliThreadPool instance = new AliThreadPool();
    /**
     * Incremented only when AppUtil.isDebug() is true; TaskWrap reads it for its id.
     */
    private static AtomicInteger taskCount = new AtomicInteger(0);
    /**
     * Set by init and cleared by destory. addTask checks it before touching either pool field,
     * because destory leaves both fields null.
     */
    private boolean      running;
    private ThreadPoolExecutor mainThreadpool;
    private ThreadPoolExecutor highPriorityThreadpool;
    /**
     * A capacity of Integer.MAX_VALUE makes both queues effectively unbounded, so
     * ThreadPoolExecutor queues new work once core threads are busy instead of adding threads past
     * the core size.
     */
    private int MAIN_QUEUE_POOL_SIZE = Integer.MAX_VALUE;
    private int HIGHT_PRIORITY_QUEUE_POOL_SIZE = Integer.MAX_VALUE;

    private AliThreadPool(int mainCoreSize, int mainMaxSize, int highCoreSize, int highMaxSize) {
        init(mainCoreSize, mainMaxSize, highCoreSize, highMaxSize);
    }

    public static AliThreadPool instance() {
        return instance;
    }

    private AliThreadPool() {
        this(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    /**
     * Both pools get a 20-second keep-alive for threads above the core count. Each gets an
     * AbortPolicy whose flag is true only for the high-priority pool.
     */
    private void init(int mainCoreSize, int mainMaxSize, int highCoreSize, int highMaxSize) {
        mainThreadpool = new ThreadPoolExecutor(mainCoreSize, mainMaxSize, 20, TimeUnit.SECONDS, new LinkedBlockingQueue(MAIN_QUEUE_POOL_SIZE), mainPriorityThreadFactory, new AbortPolicy(false));
        highPriorityThreadpool = new ThreadPoolExecutor(highCoreSize, highMaxSize, 20, TimeUnit.SECONDS, new LinkedBlockingQueue(HIGHT_PRIORITY_QUEUE_POOL_SIZE), hightPriorityThreadFactory, new AbortPolicy(true));
        this.running = true;
        if (AppUtil.isDebug()) {
            Log.d(TAG, "create instance:" + toString());
        }
    }

    /**
     * The logged time covers only handing the task to the high-priority pool, not running it.
     */
    public static void runNow(Runnable runnable) {
        long time = System.currentTimeMillis();
        instance().runTaskNow(runnable);
        Log.d(TAG, "time run now" + (System.currentTimeMillis() - time));
    }

    /**
     * Returns null when the pool is stopped or the callable is null; otherwise returns the Future
     * from submit.
     */
    public static <T> Future<T> runNow(Callable<T> runnable) {
        return instance().runTaskNow(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        instance().runTaskInBackground(runnable);
    }

    public static <T> Future<T> runInBackground(Callable<T> runnable) {
        return instance().runTaskInBackground(runnable);
    }

    public void runTaskNow(Runnable runnable) {
        this.addTask(runnable, true);
    }

    public <T> Future<T> runTaskNow(Callable<T> callable) {
        return this.addTask(callable, true);
    }

    public void runTaskInBackground(Runnable runnable) {
        this.addTask(runnable, false);
    }

    public <T> Future<T> runTaskInBackground(Callable<T> callable) {
        return this.addTask(callable, false);
    }

    /**
     * A stopped pool only logs an error, and a null task is dropped after the debug log; neither
     * case throws.
     */
    private void addTask(Runnable task, boolean isHighPriority) {
        if (!this.running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
        } else {
            if (AppUtil.isDebug()) {
                Log.d(TAG, "addTask! an " + (isHighPriority ? "high" : "low") + " priority task enter!");
            }

            if (task == null) {
                return;
            }

            this.excuteTask(isHighPriority ? this.highPriorityThreadpool : this.mainThreadpool, task, isHighPriority);
        }

    }

    /**
     * Returns null in the same two cases as the Runnable version, so callers must check the result
     * before using the Future.
     */
    private <T> Future<T> addTask(Callable<T> callable, boolean isHighPriority) {
        if (!this.running) {
            Log.e(TAG, "addTask failed! thread pool running is false!");
            return null;
        } else {
            if (AppUtil.isDebug()) {
                Log.d(TAG, "addTask! an " + (isHighPriority ? "high" : "low") + " priority task enter!");
            }

            if (callable == null) {
                return null;
            }

            return this.submitTask(isHighPriority ? this.highPriorityThreadpool : this.mainThreadpool, callable, isHighPriority);
        }
    }

    /**
     * Rebuilds both pools with the default size of 4 and sets running back to true. After destory,
     * this is what lets addTask queue work again.
     */
    public void resume() {
        if (AppUtil.isDebug()) {
            Log.d(TAG, "resume!");
        }

        this.init(MAIN_CORE_POOL_SIZE, MAIN_MAX_POOL_SIZE, HIGH_CORE_POOL_SIZE, HIGH_MAXPOOLSIZE);
    }

    /**
     * running is cleared before the fields are nulled so that later addTask calls log and return
     * instead of touching null pools. shutdownNow interrupts running workers and discards queued
     * tasks.
     */
    public void destory() {
        if (AppUtil.isDebug()) {
            Log.d(TAG, "destroy!");
        }

        this.running = false;
        this.highPriorityThreadpool.shutdownNow();
        this.mainThreadpool.shutdownNow();
        this.highPriorityThreadpool = null;
        this.mainThreadpool = null;
    }

    /**
     * Every Runnable that reaches a pool is wrapped in TaskWrap, so its exceptions pass through
     * TaskWrap.run.
     */
    private void excuteTask(ThreadPoolExecutor pool, Runnable task, boolean isHighPriority) {
        if (AppUtil.isDebug()) {
            taskCount.incrementAndGet();
        }
        long time = System.currentTimeMillis();
        // all core threads busy: push a throwaway task so the pool spins up an extra thread
        if(pool.getActiveCount() == pool.getCorePoolSize() && isHighPriority){
            Runnable placeHolder = new EmptyTask();
            pool.execute(placeHolder);
            pool.remove(placeHolder);
        }
        Log.d(TAG, "time run now excuteTask" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        // An already wrapped task is passed on as is, so it is never nested in a second TaskWrap.
        if (task instanceof TaskWrap) {
            pool.execute(task);
            Log.d(TAG, "time run now excuteTask if" + (System.currentTimeMillis() - time));
        } else {
            pool.execute(new TaskWrap(task));
            Log.d(TAG, "time run now excuteTask else" + (System.currentTimeMillis() - time)+", ActiveCount = "
                    +pool.getActiveCount()+", TaskCount = " + pool.getTaskCount()+", PoolSize = "+pool.getPoolSize());
        }

        if (AppUtil.isDebug()) {
            Log.d(TAG, "executeTask! an " + (isHighPriority ? "high" : "low") + " priority task running!");
        }

    }

    private <T> Future<T> submitTask(ThreadPoolExecutor pool, Callable<T> callable, boolean isHighPriority) {
        if (AppUtil.isDebug()) {
            taskCount.incrementAndGet();
        }

        if(pool.getActiveCount() == pool.getCorePoolSize() && isHighPriority){
            Runnable placeHolder = new EmptyTask();
            pool.execute(placeHolder);
            pool.remove(placeHolder);
        }

        if (AppUtil.isDebug()) {
            Log.d(TAG, "executeTask! an " + (isHighPriority ? "high" : "low") + " priority task running!");
        }

        // submit wraps the callable in a FutureTask, so anything it throws is held in the returned
        // Future and never reaches TaskWrap.
        return pool.submit(callable);
    }

    class EmptyTask implements Runnable {
        @Override
        public void run() {

        }
    }

    /**
     * Android's setThreadPriority with no thread id applies to the calling thread. It is therefore
     * done at the start of run, on the worker itself, rather than in the factory.
     */
    private static class LowPriorityThread extends Thread {
        private LowPriorityThread(Runnable r, String name) {
            super(r, name);
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * rejectedExecution returns without running or rethrowing, so a task rejected by the pool (for
     * example after shutdownNow) is dropped and execute does not throw.
     */
    private static class AbortPolicy implements RejectedExecutionHandler {
        private boolean retry;

        public AbortPolicy(boolean retry) {
            this.retry = retry;
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {

        }
    }

    /**
     * taskId is the taskCount value when the wrapper is built. Because the counter is only
     * incremented in debug, every id outside debug is 0.
     */
    private static class TaskWrap implements Runnable {
        private int taskId;
        private Runnable realTask;
        public int rejectCount;

        private TaskWrap(Runnable realTask) {
            this.taskId = AliThreadPool.taskCount.get();
            this.realTask = realTask;
        }

        @Override
        public void run() {
            if (AppUtil.isDebug()) {
                Log.d("TaskWrap", "run start!id=task" + this.taskId);
            }

            // In debug the exception is rethrown as a RuntimeException after a toast, which skips
            // the finish log and ends that worker. Otherwise it is only logged and the worker
            // moves on to the next task. Errors are not caught here.
            try {
                this.realTask.run();
            } catch (Exception e) {
                if (AppUtil.isDebug()) {
                    ToastUtil.showToast("AliThreadPool TaskWrap catch exception");
                    throw new RuntimeException(e);
                }

                Log.e(TAG, "TaskWrap.run! throw exception!", e);
            }

            if (AppUtil.isDebug()) {
                Log.d("TaskWrap", "run finish!id=task" + this.taskId);
            }

        }
    }
}
