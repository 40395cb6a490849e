/*
 * Runs native tasks on named single-thread executors. After init supplies the MessageSDKBizMgr,
 * postTask wraps a native task id in a Runnable that calls onRunTask, and run sends it to the
 * executor keyed by the thread name, creating that executor on first use. Tasks posted under the
 * same name therefore run one at a time in submission order, while tasks under different names run
 * in parallel.
 */
package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Keep
public class CallbackThreadPools {
    private MessageSDKBizMgr mSDKWrapper;
    private Map<String, ExecutorService> mTaskExecutor = new HashMap<>();

    public static CallbackThreadPools getInstance(){
        if(null == mInstance){
            synchronized (CallbackThreadPools.class){
                if( null == mInstance){
                    mInstance = new CallbackThreadPools();
                }
            }
        }
        return mInstance;
    }

    public void init(MessageSDKBizMgr mgr){
        mSDKWrapper = mgr;
    }

    public boolean postTask(final String threadName, final long nativeTaskId) {
        // Before init there is no manager to run the task on, so false is returned and the task id
        // is never executed.
        if(null == mSDKWrapper){
            return false;
        }
        run(threadName, new Runnable() {
            public void run() {
                mSDKWrapper.onRunTask(nativeTaskId);
            }
        });
        return true;
    }

    private CallbackThreadPools(){

    }

    private void run(final String taskName, Runnable runnable) {
        ExecutorService executorService = null;
        // Lookup and creation share one lock so two callers with a new name cannot create two
        // executors; execute itself is called outside the lock.
        synchronized (this) {
            if (!mTaskExecutor.containsKey(taskName)) {
                executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "MessageSDKCallbackThread_" + taskName);
                    }
                });
                mTaskExecutor.put(taskName, executorService);
            } else {
                executorService = mTaskExecutor.get(taskName);
            }
        }

        if(null != executorService) {
            executorService.execute(runnable);
        }
    }
    private static CallbackThreadPools mInstance = null;
}
