package com.ali.money.shield.mssdk.core;

import com.ali.money.shield.mssdk.cloud.MtopInitializer;

/** Sets up the checker: its Mtop instance (in the background) and the record of installed apps. */
final class InitTask implements Runnable {
    final DeviceRiskChecker checker;

    InitTask(DeviceRiskChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        MtopInitializer.initAsync(checker.context, mtop -> {
            DeviceRiskChecker.mtop = mtop;
            DeviceRiskChecker.initialized = true;
        });
        checker.initDevice(checker.context);
    }
}
