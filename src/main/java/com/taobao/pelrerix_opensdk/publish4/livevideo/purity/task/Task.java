package com.taobao.pelrerix_opensdk.publish4.livevideo.purity.task;

import com.taobao.tblive_plugin.beautyDebug.task.TinyTaskExecutor;

/**
 * The task which can be run in background and call onFail in main thread.
 */
public abstract class Task<T> extends SimpleTask{

    public abstract T doInBackground();

    public abstract void onFail(Throwable t);

    @Override
    public void run() {

        // The return value of doInBackground is discarded; only a failure is reported.
        try {
            doInBackground();
        } catch (final Throwable t) {
            // onFail is posted to the main thread, so it runs after run() has returned and never
            // on the worker thread.
            TinyTaskExecutor.getMainThreadHandler().post(new Runnable() {

                @Override
                public void run() {
                    onFail(t);
                }
            });
        }
    }

}
