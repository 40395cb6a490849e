/*
 * Wraps a value in a prioritized task. Its run passes the value to onSuccess on the pool thread
 * and, if that throws, posts the Throwable to onError on the main thread through TaskManager's
 * handler.
 */
package com.taobao.pelrerix_plugin.beautyDebug.task;

public abstract class CallbackTask<T> extends PriorityTask {

    T data;

    public abstract void onSuccess(T data);

    public CallbackTask(T data) {
        this.data = data;
    }

    /**
     * run in sub thread
     */
    @Override
    public void run() {
        try {
            onSuccess(data);
        }catch (final Throwable t){
            TaskManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    onError(t);
                }
            });
        }
    }

    /**
     * run in main thread
     * @param t
     */
    public abstract void onError(Throwable t);
}
