/*
 * Schedules tasks onto one worker thread shared by every instance, since the executor is static
 * with a core size of one. Tasks with a positive delay are scheduled for later; the rest are
 * queued to run as soon as earlier ones finish, so immediate tasks run one at a time in submission
 * order. The constructor's prefix argument is not used.
 */
package com.taobao.message.kit.threadpool;

import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SingleHandlerThreadExecutor implements TimeScheduler {

    public static final String TAG = "SingleHandlerThreadExecutor";

    private static ScheduledThreadPoolExecutor threadExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new CMThread(r, "UIThread", "message");
        }
    });
    static {
        Coordinator.setupTimeout(threadExecutor);//设置线程池监控
    }


    public SingleHandlerThreadExecutor(String prex) {

    }

    private synchronized void recreateHandlerThread(BaseRunnable handlerThread, long delayInMillis) {
        MessageLog.e(TAG,"recreateHandlerThread");
        if (delayInMillis > 0) {
            threadExecutor.schedule(handlerThread, delayInMillis, TimeUnit.MILLISECONDS);
        } else {
            threadExecutor.execute(handlerThread);
        }
    }


    @Override
    public void run(BaseRunnable task) {
        recreateHandlerThread(task, 0);
    }

    @Override
    public void run(BaseRunnable task, long delay) {
        recreateHandlerThread(task, delay);
    }

}
