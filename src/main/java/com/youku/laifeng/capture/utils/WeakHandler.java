package com.youku.laifeng.capture.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The live controllers' handler on a given looper: posts and removes runnables. Passing null to
 * removeCallbacks removes every runnable and message it holds.
 */
public class WeakHandler {
    private final Handler mHandler;

    public WeakHandler(Looper looper) {
        mHandler = new Handler(looper);
    }

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler.removeCallbacks(runnable);
        }
    }
}
