/*
 * Runs one risk check on its own thread through the checker's checkDeviceRiskImpl, with the
 * context and time-out it was built with.
 */
package com.ali.money.shield.mssdk.core;

import android.content.Context;

import com.ali.money.shield.mssdk.api.RiskCheckCallback;

/** One asynchronous risk check; when it ends, the next asynchronous check may start. */
final class ScanTask implements Runnable {
    final DeviceRiskChecker checker;
    final Context context;
    final long timeOut;
    final RiskCheckCallback callback;

    ScanTask(DeviceRiskChecker checker, Context context, long timeOut, RiskCheckCallback callback) {
        this.checker = checker;
        this.context = context;
        this.timeOut = timeOut;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            checker.checkDeviceRiskImpl(context, timeOut);
        } finally {
            checker.checking.set(false);
        }
    }
}
