/*
 * Wraps a Future whose result is a Result; wrapRequestTask stores the given future in a new,
 * raw-typed task.
 */
package com.taobao.taobao.message.monitor.upload.sls.core;

import java.util.concurrent.Future;

public class AsyncTask<T extends Result> {

    private Future<T> future;

    public static AsyncTask wrapRequestTask(Future future) {
        AsyncTask task = new AsyncTask();
        task.future = future;
        return task;
    }

}
