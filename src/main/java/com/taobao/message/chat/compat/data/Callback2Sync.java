/*
 * Turns an asynchronous DataCallback into a blocking call. Background work reports to this object,
 * and sync blocks on a one-count latch until onComplete or onError releases it, or until 10
 * seconds pass. onData only stores the value, and sync returns whatever result holds at that
 * moment, possibly null. The latch cannot be reset, so a second wait on the same instance returns
 * at once.
 */
package com.taobao.message.chat.compat.data;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Callback2Sync 会阻塞等待结果，只能用线程池线程使用，不能使用主线程
 *
 * @param <T> result type
 */
public class Callback2Sync<T> implements DataCallback<T> {

    private static final String TAG = "Callback2Sync";
    /**
     * 10 * 1000 ms gives 10 seconds.
     */
    private static final long TIMEOUT = 10 * 1000L;

    /**
     * Written by the callback thread and overwritten by each onData call; sync returns the last
     * value written before it wakes.
     */
    private T result;

    private CountDownLatch syncRequestLatch = new CountDownLatch(1);


    /**
     * Submits the runnable for background execution and returns a new instance that has not yet
     * been waited on.
     */
    public static <T> Callback2Sync<T> create(BaseRunnable runnable) {
        Coordinator.doBackGroundTask(runnable);
        return new Callback2Sync<>();
    }

    public T sync() {
        try {
            if (!syncRequestLatch.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
                MessageLog.w(TAG, "sync timeout");
            }
        } catch (InterruptedException e) {
            // An interruption ends the wait early; control falls through to return the current
            // result.
            MessageLog.e(TAG, "sync error");
        }
        return result;
    }

    public T sync(BaseRunnable runnable) {
        try {
            Coordinator.doBackGroundTask(runnable);
            if (!syncRequestLatch.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
                MessageLog.w(TAG, "sync timeout");
            }
        } catch (InterruptedException e) {
            MessageLog.e(TAG, "sync error");
        }
        return result;
    }

    @Override
    public void onData(T data) {
        MessageLog.e(TAG, "sync onSuccess");
        result = data;

    }

    @Override
    public void onComplete() {
        syncRequestLatch.countDown();

    }

    @Override
    public void onError(String errorCode, String errorMsg, Object data) {
        // Releases the waiter without setting result, so sync returns null unless onData ran
        // earlier.
        syncRequestLatch.countDown();
    }
}
