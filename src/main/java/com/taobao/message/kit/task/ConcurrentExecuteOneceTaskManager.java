package com.taobao.message.kit.task;

import com.taobao.message.kit.callback.CallBack2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs each ConcurrentExecuteOneceTask once per task key at a time: a task asked for while one of its key runs
 * hands its callbacks to the running one; a task whose key has a kept success is answered from it.
 */
public class ConcurrentExecuteOneceTaskManager {

    private static final ConcurrentExecuteOneceTaskManager INSTANCE = new ConcurrentExecuteOneceTaskManager();

    private final Map<String, ConcurrentExecuteOneceTask> mRunning = new HashMap<>();
    private final Map<String, Object> mCache = new HashMap<>();

    public static ConcurrentExecuteOneceTaskManager getInstance() {
        return INSTANCE;
    }

    public void checkExcute(ConcurrentExecuteOneceTask task) {
        Object cache;
        synchronized (this) {
            ConcurrentExecuteOneceTask running = mRunning.get(task.mTaskKey);
            if (running != null) {
                running.mCallBacks.addAll(task.mCallBacks);
                return;
            }
            cache = mCache.get(task.mTaskKey);
            if (cache == null) {
                mRunning.put(task.mTaskKey, task);
            }
        }
        if (cache != null) {
            for (CallBack2 callBack : task.mCallBacks) {
                callBack.onSuccess(cache);
            }
            return;
        }
        task.excute();
    }

    /** Ends the task's run, keeps its success under its cache key, and gives the callbacks to answer. */
    synchronized List<CallBack2> finish(ConcurrentExecuteOneceTask task, Object cache) {
        if (mRunning.get(task.mTaskKey) == task) {
            mRunning.remove(task.mTaskKey);
        }
        if (cache != null) {
            mCache.put(task.mCacheKey, cache);
        }
        return new ArrayList<>(task.mCallBacks);
    }
}
