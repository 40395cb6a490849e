package com.taobao.message.kit.task;

import com.taobao.message.kit.callback.CallBack2;

import java.util.ArrayList;
import java.util.List;

/**
 * A request that runs once for all who ask for it at the same time: callers with the same task key share one run
 * (ConcurrentExecuteOneceTaskManager), and every callback gets its answer. A success is kept under the cache key,
 * so a later task whose key is that cache key is answered from it without running.
 */
public abstract class ConcurrentExecuteOneceTask {

    final String mTaskKey;
    final String mCacheKey;
    protected final List<CallBack2> mCallBacks = new ArrayList<>();

    public ConcurrentExecuteOneceTask(String taskKey, String cacheKey, String method) {
        mTaskKey = taskKey;
        mCacheKey = cacheKey;
    }

    public abstract void excute();

    /** What of a success's data is kept under the cache key (null keeps nothing). */
    public abstract Object getCacheObject(Object[] args);

    public void onSuccess(Object... data) {
        Object cache = getCacheObject(data);
        for (CallBack2 callBack : ConcurrentExecuteOneceTaskManager.getInstance().finish(this, cache)) {
            callBack.onSuccess(data);
        }
    }

    public void onError(int code, String info) {
        for (CallBack2 callBack : ConcurrentExecuteOneceTaskManager.getInstance().finish(this, null)) {
            callBack.onError(code, info);
        }
    }
}
