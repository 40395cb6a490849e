/*
 * A Runnable that passes its stored payload to onSuccess on the executing thread. Any Throwable
 * from onSuccess is caught and delivered to onFailure through the handler from
 * MainThread.getHandler(), so onFailure runs on that handler's thread.
 */
package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task;

public abstract class CallbackTask<T> extends PrioritizedTask {

    T payload;

    public CallbackTask(final T payload) {
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            onSuccess(payload);
        } catch (final Throwable throwable) {
            // report the failure on the handler's thread
            MainThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onFailure(throwable);
                }
            });
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable throwable);
}
