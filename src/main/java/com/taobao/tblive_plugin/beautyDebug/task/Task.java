/*
 * Runs doInBackground with the argument captured at construction, on whatever thread executes the
 * task. If that throws anything, including an Error, the Throwable is posted to the main-thread
 * handler and onFail receives it there.
 */
package com.taobao.tblive_plugin.beautyDebug.task;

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
