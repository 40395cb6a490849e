/*
 * Adapts either an ExecutorService or another TimeScheduler to the TimeScheduler interface. Each
 * constructor sets exactly one of the two, and the other stays null.
 */
package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;

import java.util.concurrent.ExecutorService;

public class DpScheduler implements TimeScheduler {

    private ExecutorService mExecutor;

    /**
     * scheduled executor
     */
    private TimeScheduler mSchedulerExecutor;

    public DpScheduler(ExecutorService executorService){
        mExecutor = executorService;
    }

    public DpScheduler(TimeScheduler scheduler){
        mSchedulerExecutor = scheduler;
    }


    @Override
    public void run(final BaseRunnable runnable) {
        // Immediate work goes to the executor when one was given, and otherwise to the wrapped
        // scheduler.
        if(mExecutor != null){
            mExecutor.execute(runnable);
        } else if(mSchedulerExecutor != null){
            mSchedulerExecutor.run(runnable);
        }
    }

    @Override
    public void run(BaseRunnable runnable, long time) {
        // Delayed runs need the wrapped scheduler. When built from an ExecutorService, this call
        // does nothing and the runnable never runs.
        if(mSchedulerExecutor != null){
            mSchedulerExecutor.run(runnable, time);
        }
    }
}
