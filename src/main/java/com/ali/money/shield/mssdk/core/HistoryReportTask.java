package com.ali.money.shield.mssdk.core;

/** Brings the stored record of installed apps up to date; uninstall reports are built from it. */
final class HistoryReportTask implements Runnable {
    final DeviceRiskChecker checker;

    HistoryReportTask(DeviceRiskChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.initDevice(checker.context);
    }
}
