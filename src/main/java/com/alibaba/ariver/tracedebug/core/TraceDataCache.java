/*
 * Buffers trace strings for upload in batches. putCache appends to a current queue and, if it can
 * take the lock within 100 ms, moves that whole queue onto a queue of finished batches. forceCache
 * does the same move but waits for the lock. A consumer checks isEmpty and then calls takenCache,
 * which removes the oldest finished batch and wraps it as a JSON object with type "traceData" and
 * the batch as its data.
 */
package com.alibaba.ariver.tracedebug.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于缓存要上传的数据缓存
 *
 */
public class TraceDataCache {

    /**
     * 当前缓存队列
     */
    private LinkedBlockingQueue<String> currentBuffer;

    /**
     * 待发送到缓存队列
     */
    private Queue<LinkedBlockingQueue<String>> fullBuffers;

    /**
     * 切换当前缓存队列时使用的锁
     */
    private final ReentrantLock lock;


    public TraceDataCache() {
        currentBuffer = new LinkedBlockingQueue<>();
        fullBuffers = new LinkedBlockingDeque<>();
        // Fair lock, so threads waiting to swap the buffer get it in the order they arrived.
        lock = new ReentrantLock(true);
    }

    public boolean isEmpty(){
        // Only finished batches count here; messages still in the current queue are not seen until
        // putCache or forceCache moves them.
        return fullBuffers.isEmpty();
    }

    /**
     * Example: after putCache("a") swaps its queue, this returns
     * {"type":"traceData","data":["a"]}. Callers check isEmpty first, since poll yields null when
     * no batch is waiting.
     */
    public String takenCache() {
        LinkedBlockingQueue<String> buffer = fullBuffers.poll();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "traceData");
        jsonObject.put("data", buffer);
        return jsonObject.toJSONString();
    }

    public void forceCache() {
        if (currentBuffer.size() > 0) {

            try {
                lock.lock();
                LinkedBlockingQueue<String> buffer = currentBuffer;
                currentBuffer = new LinkedBlockingQueue<>();
                fullBuffers.add(buffer);
            } finally {
                // The check keeps unlock from running when lock() itself did not complete.
                if (lock.isHeldByCurrentThread()) {
                    lock.unlock();
                }
            }

        }
    }


    public void putCache(String msg) {
        currentBuffer.add(msg);
        if (currentBuffer.size() > 0) {
            try {
                // If the lock is not free within 100 ms, the message stays in the current queue
                // and goes out with the next successful swap or forceCache.
                if (lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                    try {
                        LinkedBlockingQueue<String> buffer = currentBuffer;
                        currentBuffer = new LinkedBlockingQueue<>();
                        fullBuffers.add(buffer);
                    } finally {
                        if (lock.isHeldByCurrentThread()) {
                            lock.unlock();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }


}
