/*
 * Lets a thread wait for an asynchronous task: onStart calls tryWait on the lock, and onComplete
 * or onError record the outcome and then call tryNotify. isComplete and isError report that
 * outcome afterwards.
 */
package com.taobao.message.sync_sdk.common;

import com.taobao.message.kit.lock.AsyncToSyncLock;

/**
 * 任务上下文，记录任务状态并在完成或出错时唤醒等待方。
 */
public class TaskContext {
    public static final int TASK_INVALID = -1;
    public static final int TASK_STATUS_COMPLETE = 1;
    public static final int TASK_STATUS_ERROR = 2;

    /**
     * Volatile so the waiting thread reads the value set by the notifying thread; until an outcome
     * arrives both isComplete and isError return false.
     */
    private volatile int taskStatus = TASK_INVALID;
    private AsyncToSyncLock asyncToSyncLock;

    public TaskContext() {
        asyncToSyncLock = new AsyncToSyncLock();
    }

    public void onComplete() {
        // Status is written before notifying so a woken waiter already sees the final state.
        taskStatus = TASK_STATUS_COMPLETE;
        asyncToSyncLock.tryNotify();
    }

    public void onError() {
        taskStatus = TASK_STATUS_ERROR;
        asyncToSyncLock.tryNotify();
    }

    public void onStart() {
        asyncToSyncLock.tryWait();
    }

    public boolean isComplete() {
        return taskStatus == TASK_STATUS_COMPLETE;
    }

    public boolean isError() {
        return taskStatus == TASK_STATUS_ERROR;
    }

}
