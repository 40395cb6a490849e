/*
 * Runs tasks identified by a native pointer on a fixed pool of threads, each named
 * SyncSDKCallbackThread, through one lazily created shared instance. init must supply the
 * SyncSDKBizMgr before postTask is useful. While none is set, postTask returns false and drops the
 * task. Otherwise it queues a job that passes the pointer to onRunTask on a pool thread and
 * returns true.
 */
package com.taobao.messagesdkwrapper.syncsdk.internal;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.taobao.messagesdkwrapper.syncsdk.SyncSDKBizMgr;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Keep
public class CallbackThreadPools {

    private SyncSDKBizMgr mSDKWrapper;

    /**
     * With three threads, at most three tasks run at once and further ones wait in the executor's
     * queue.
     */
    private ExecutorService pools = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "SyncSDKCallbackThread");
        }
    });

    private static CallbackThreadPools mInstance = null;
    public static CallbackThreadPools getInstance() {
        if (mInstance == null) {
            synchronized (CallbackThreadPools.class) {
                if (mInstance == null) {
                    mInstance = new CallbackThreadPools();
                }
            }
        }
        return mInstance;
    }

    public void init(SyncSDKBizMgr wrapper) {
        mSDKWrapper = wrapper;
    }

    public boolean postTask(final long taskPtr) {
        if (mSDKWrapper == null) {
            return false;
        }

        run(new Runnable() {
            @Override
            public void run() {
                mSDKWrapper.onRunTask(taskPtr);
            }
        });
        return true;
    }

    private CallbackThreadPools() {

    }

    private void run(Runnable task) {
        pools.execute(task);
    }

}
