/*
 * Lets one thread block until another signals, turning an asynchronous completion into a
 * synchronous wait. The latch counts down only once, so the first tryNotify releases every waiter
 * and later waits return at once.
 */
package com.taobao.message.kit.lock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 异步转同步锁
 */
public class AsyncToSyncLock {
    private volatile boolean mFlag = false;
    private CountDownLatch mCountDownLatch = new CountDownLatch(1);

    public void tryWait() {
        tryWait(10);//单位s,最多等待10s
    }

    public void tryWait(long timeout) {
        // Once notified, skip the latch; it would also return immediately.
        if (mFlag) {
            return;
        }
        try {
            // Zero or negative means wait without limit. Callers cannot tell a timeout or an
            // interrupt from a notify, since no path reports which happened.
            if (timeout>0) {
                mCountDownLatch.await(timeout, TimeUnit.SECONDS);
            } else {
                mCountDownLatch.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void tryNotify() {
        mFlag = true;
        mCountDownLatch.countDown();
    }
}
