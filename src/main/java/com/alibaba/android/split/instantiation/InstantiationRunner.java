package com.alibaba.android.split.instantiation;

import android.util.Log;

import com.alibaba.android.split.callback.InstantiationCallback;

/** Runs the instantiation of an installed module for its callback; a failure is told as a failed install. */
public class InstantiationRunner implements Runnable {
    private final InstantiationCallback callback;

    private InstantiationRunner(InstantiationCallback callback) {
        this.callback = callback;
    }

    public static InstantiationRunner of(InstantiationCallback callback) {
        return new InstantiationRunner(callback);
    }

    @Override
    public void run() {
        try {
            callback.onInstalled();
        } catch (Throwable e) {
            Log.e("InstantiationRunner", "instantiate " + callback.getModuleName() + " failed", e);
            callback.onInstallFailed();
        } finally {
            callback.finish();
        }
    }
}
