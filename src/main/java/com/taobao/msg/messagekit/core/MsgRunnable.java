/*
 * Runnable base for Coordinator tasks: run lowers the thread to background priority, waits the
 * optional delay, then calls execute. When Env.isDebug() is true, exceptions are rethrown;
 * otherwise they are logged and passed to the Coordinator exception listener if one is set.
 */
package com.taobao.msg.messagekit.core;

import com.taobao.msg.messagekit.util.Env;
import com.taobao.message.kit.util.LocalLog;

public abstract class MsgRunnable implements Runnable {
    private long mDelayInMillis = 0L;

    public MsgRunnable() {
    }

    public MsgRunnable(long delayInMillis) {
        this.mDelayInMillis = delayInMillis;
    }

    @Override
    public void run() {
        try{
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            if (mDelayInMillis > 0) {
                try {
                    // Sleeping here holds the pool thread for the whole delay. An interrupt is
                    // logged, and execute still runs early.
                    Thread.sleep(mDelayInMillis);
                } catch (InterruptedException e) {
                    LocalLog.e("AmpRunnable", e);
                }
            }

            execute();
        } catch (Exception e) {
            if (Env.isDebug()) {
                throw e;
            }

            LocalLog.e("AmpRunnable", e);
            Coordinator.ExceptionListener listener = Coordinator.getExceptionListener();
            if (listener != null) {
                listener.onException(e);
            }
        }
        String name = "end " + Thread.currentThread().getName() + ":" + this
            .getClass()
            .getName();
    }

    public abstract void execute();

}
