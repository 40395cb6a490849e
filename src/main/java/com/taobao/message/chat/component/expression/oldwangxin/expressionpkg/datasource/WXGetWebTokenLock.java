/*
 * Coordinates token refreshes through one lock object per token type, kept in a static registry
 * and built from a ReentrantLock, a condition and a wasSignalled flag. A true flag means no
 * refresh is running: doWait then claims the refresh by clearing the flag and returns true. A
 * caller that finds the flag cleared waits up to 10 seconds and gets false. The claiming caller
 * then calls waitForNotify, which returns when doNotifyAll sets the flag and signals, or after 10
 * seconds.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.util.SparseArray;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.datasdk.ext.wx.utils.WxConstant;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WXGetWebTokenLock {

    private static final String TAG = "WXGetWebTokenLock";

    /**
     * Starts true, so the first caller of doWait claims the refresh.
     */
    private volatile boolean wasSignalled = true;
    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();

    private byte type;

    /**
     * Keyed by the token type's value; access is guarded by synchronizing on the map itself.
     */
    private static SparseArray<WXGetWebTokenLock> mLocksMap = new SparseArray<>();

    private WXGetWebTokenLock() {
    }

    /**
     * Returns the existing lock for a type, or creates and stores one, so all callers of a type
     * share the same object.
     */
    public static WXGetWebTokenLock getWXGetWebTokenLock(WxConstant.WXAppTokenType type) {
        synchronized (mLocksMap) {
            WXGetWebTokenLock lock = mLocksMap.get(type.getValue());
            if (lock != null) {
                return lock;
            }
            lock = new WXGetWebTokenLock();
            lock.setType(type.getValue());
            mLocksMap.put(type.getValue(), lock);
            return lock;
        }
    }

    protected void setType(byte type) {
        this.type = type;
    }

    public void doNotifyAll() throws InterruptedException {

        lock.lock();
        try {
            MessageLog.d(TAG, "doNotifyAll");
            wasSignalled = true;
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }

    }

    public boolean doWait() throws InterruptedException {
        lock.lock();
        try {
            if (!wasSignalled) {
                if (Env.isDebug()) {
                    MessageLog.d(TAG, "await false " + type);
                }
                // Whether it was signalled or timed out, the flag is set back to true, so a
                // refresh that never signals blocks later callers for at most 10 seconds; this
                // caller still gets false.
                boolean notified = notEmpty.await(10, TimeUnit.SECONDS);
                MessageLog.d(TAG, "doWait " + notified);
                wasSignalled = true;
                return false;
            }
            MessageLog.d(TAG, "await true " + type);
            wasSignalled = false;
            return true;
        } finally {
            lock.unlock();
        }
    }

    public void waitForNotify() throws InterruptedException {
        lock.lock();
        try {
            // If doNotifyAll already ran, the flag is true and this returns at once, so a callback
            // that arrives before the wait is not missed.
            if (!wasSignalled){
                boolean notified = notEmpty.await(10, TimeUnit.SECONDS);
                MessageLog.d(TAG, "waitForNotify " + notified);
            }

        } finally {
            lock.unlock();
        }
    }

    protected void resetSignal() {
        lock.lock();
        try {
            wasSignalled = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Writes the flag without taking the lock; volatile only makes the new value visible to other
     * threads.
     */
    public void setSignal(boolean wasSignalled) {
        this.wasSignalled = wasSignalled;
    }
}
