package com.ali.money.shield.mssdk.core;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.DeviceInfoUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The scan behind a risk check: cloud-scans the installed apps and hands the risky ones to the
 * checker. A failure sets result code -2 with its message. It always releases the waiting check
 * and lets the next check start a scan.
 */
final class VirusScanTask implements Runnable {
    final DeviceRiskChecker checker;
    final Context context;
    final AtomicInteger resultCode;
    final long timeOut;
    final CountDownLatch latch;

    VirusScanTask(DeviceRiskChecker checker, Context context, AtomicInteger resultCode, long timeOut,
            CountDownLatch latch) {
        this.checker = checker;
        this.context = context;
        this.resultCode = resultCode;
        this.timeOut = timeOut;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            List<AppVirusScanInfo> found = new VirusScanner(context)
                    .scan(DeviceInfoUtil.collectInstalledApps(context));
            checker.scanResults = found;
            checker.riskResults.set(DeviceInfoUtil.toRiskInfos(found));
        } catch (Throwable t) {
            resultCode.set(-2);
            checker.errorMessage = t.getMessage();
        } finally {
            synchronized (checker.lock) {
                checker.checkThread = null;
            }
            latch.countDown();
        }
    }
}
