/*
 * Runs doInBackground with the value given at construction, on whatever thread calls run. If it
 * throws, the Throwable is caught and onFail is posted to the main thread through
 * TinyTaskExecutor's main-thread handler, so failure handling never runs on the worker thread.
 */
package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task;

import com.taobao.tblive_plugin.beautyDebug.task.TinyTaskExecutor;

public abstract class Task<T> extends SimpleTask {
    T t;

    public Task(T t) {
        this.t = t;
    }

    public abstract void doInBackground(T t);

    public abstract void onFail(Throwable throwable);

    @Override
    public void run() {
        try {
            doInBackground(t);
        } catch (final Throwable throwable) {
            TinyTaskExecutor.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    onFail(throwable);
                }
            });
        }
    }
}
