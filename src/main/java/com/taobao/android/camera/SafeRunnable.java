/*
 * Runnable wrapper whose run calls execute and logs any Throwable instead of rethrowing it.
 */
package com.taobao.android.camera;

public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public abstract void execute();
}
