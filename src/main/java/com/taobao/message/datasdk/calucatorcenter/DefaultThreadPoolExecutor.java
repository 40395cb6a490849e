/*
 * Holds two shared static executors: a SaturativeExecutor named "dataSDk", and a
 * ScheduledThreadPoolExecutor with one core thread whose threads are CMThreads named
 * "dataSdk-single".
 */
package com.taobao.message.datasdk.calucatorcenter;

import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadPoolExecutor {

    public static ThreadPoolExecutor threadExecutor = new SaturativeExecutor(3, 8, "dataSDk", 3);

    public static ScheduledThreadPoolExecutor singleThreadExecutor;
    static {
        singleThreadExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new CMThread(r, "dataSdk-single", "dataSdk-single");
            }
        });
        // The keep-alive applies only to threads above the core size of one, so the single core
        // thread is not timed out.
        singleThreadExecutor.setKeepAliveTime(3000, TimeUnit.MILLISECONDS);
    }
}
