/*
 * Runs submitted tasks one after another on a single worker thread, reached through one static
 * shared instance.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleTaskThreadPool {
    private static SingleTaskThreadPool instance =new SingleTaskThreadPool();
    private ThreadPoolExecutor threadPoolExecutor ;
    public SingleTaskThreadPool(){
        // Core and maximum size are both 1 and the queue is unbounded, so extra tasks wait in
        // order instead of being rejected or starting more threads.
        threadPoolExecutor= new ThreadPoolExecutor(
                1,
                1,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
    public static SingleTaskThreadPool getInstance(){
        return instance;
    }
    public void execute(Runnable runnable){
        threadPoolExecutor.execute(runnable);
    }
}
