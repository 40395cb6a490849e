/*
 * Adapts a SaturativeExecutor to Scheduler, so each task given to run is handed to that pool.
 */
package com.taobao.message.datasdk.schedule;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;

import java.util.concurrent.TimeUnit;

public class DataSdkSchedule implements Scheduler {

    private SaturativeExecutor saturativeExecutor;

    public DataSdkSchedule(String name, int coreSize, int max){
        saturativeExecutor = new SaturativeExecutor(coreSize, max, name);
        // Idle threads, core ones included through allowCoreThreadTimeOut, end after ten seconds,
        // so an unused pool keeps no threads.
        saturativeExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
        saturativeExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void run(BaseRunnable runnable){
        saturativeExecutor.execute(runnable);
    }


}
