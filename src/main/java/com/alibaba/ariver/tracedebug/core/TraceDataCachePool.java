/*
 * Runs a task on its own handler thread that reposts itself. While the channel reports CONNECTED,
 * each round first sends every queued control message and then every finished trace batch from a
 * TraceDataCache, and pauses 300 ms between rounds. Producers call cacheMsg for control messages
 * and cacheTrace for trace records. Both drop their input once stop has run, until start runs
 * again. setChannel must be called before any data can go out, and forceCache flushes the partly
 * filled buffer only while connected.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelStatus;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 用于缓存trace数据，并定时发送给IDE
 *
 */
public class TraceDataCachePool implements Runnable {

    /**
     * 数据缓存池
     */
    private TraceDataCache cache;

    /**
     * 数据发送信道
     */
    private TraceDebugWSChannel channel;

    /**
     * 系统和初始化的消息队列
     */
    private Queue<String> msgQueue;

    /**
     * 使用的线程
     */
    private HandlerThread thread;

    /**
     * 用于post任务进入线程
     */
    private Handler handler;

    /**
     * Starts false, so messages queued before the first start are kept and sent once connected.
     */
    private boolean stopped;

    public TraceDataCachePool() {
        cache = new TraceDataCache();
        msgQueue = new LinkedBlockingDeque<>();
    }

    public void setChannel(TraceDebugWSChannel channel) {
        this.channel = channel;
    }

    public void start() {
        thread = new HandlerThread("TraceDataCachePool");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(this);
        stopped = false;
    }

    /**
     * Uses the thread and handler made by start, so start must run first. Removing callbacks drops
     * the pending next round.
     */
    public void stop() {
        thread.quit();
        handler.removeCallbacks(this);
        stopped = true;
    }

    public void cacheMsg(String msg) {
        if (!stopped) {
            msgQueue.add(msg);
        }
    }

    public void cacheTrace(String msg) {
        if (!stopped) {
            cache.putCache(msg);
        }
    }

    public void forceCache() {
        if (channel != null && channel.getStatus() == TraceDebugWSChannelStatus.CONNECTED) {
            cache.forceCache();
        }
    }

    @Override
    public void run() {
        if (channel != null && channel.getStatus() == TraceDebugWSChannelStatus.CONNECTED) {
            // Control messages such as device info and autoAudit go before trace batches, so the
            // IDE receives them first within a round.
            while (!msgQueue.isEmpty()) {
                String msg = msgQueue.poll();
                if (channel != null) {
                    RVLogger.d("TraceDebugLog_TraceDataCachePool", msg);
                    channel.sendMessage(msg);
                }
            }
            while (!cache.isEmpty()) {
                String msg = cache.takenCache();
                if (channel != null) {
                    RVLogger.d("TraceDebugLog_TraceDataCachePool", msg);
                    channel.sendMessage(msg);
                }
            }

        }


        try {
            // Sleeping on the handler thread paces the polling to one round about every 300 ms
            // plus the time spent sending.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reposts itself so polling continues until stop removes the callback and quits the
        // looper.
        handler.post(this);


    }
}
