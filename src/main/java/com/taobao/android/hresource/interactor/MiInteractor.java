/*
 * Requests and releases high CPU frequency through com.boost.sdk.CpuBoost. submit and cancel both
 * need SDK 17 or higher and a non-negative permission result. The permission check runs lazily,
 * and its result is cached in a static field shared with isAvailable. submit passes sceneId and
 * cpuFrequency to requestCpuHighFreq, while cancel calls cancelCpuHighFreq with the id of the
 * thread that runs it.
 */
package com.taobao.android.hresource.interactor;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.tao.log.TLog;

import java.util.concurrent.atomic.AtomicInteger;

public class MiInteractor implements ResourceInteractor {
    /**
     * Public, static and mutable, so any caller can change the value that later submits pass. The
     * default is 10000.
     */
    public static int cpuFrequency = 10000;

    /**
     * -1 means not yet checked. A non-negative checkPermission result is cached and allows
     * requests from then on. A negative result keeps the field below 0, so the check runs again on
     * the next call.
     */
    private static final AtomicInteger permissionStatus = new AtomicInteger(-1);

    MiInteractor() {
    }

    @Override
    public InteractResult submit(int sceneId, String detail, String pkgName, String page, Object... args) {
        int sdk = Build.VERSION.SDK_INT;

        // SDK_INT below 17 is refused before the SDK is touched. SystemClock.elapsedRealtimeNanos,
        // used below, exists only from API 17.
        if (sdk < 17) {
            return new InteractResult(InteractResult.UNABLE_MI_SDKUNDER17);
        }
        try {
            String dbg1 = "submit sceneId :" + sceneId;
            TLog.logd("MiResource", "", dbg1);
            if (permissionStatus.get() < 0) {
                int ret = com.boost.sdk.CpuBoost.checkPermission(android.os.Process.myPid(), android.os.Process.myUid(), android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                Log.e("MiResource", "checkPermission = " + ret);
                permissionStatus.set(ret);
            }
            String dbg = "submit permission = " + permissionStatus.get();
            TLog.logd("MiResource", "", dbg);
            if (permissionStatus.get() >= 0) {
                // sceneId fills both of the first two arguments. SUCCESS is returned whatever the
                // int result is, and that result travels only as the message.
                int ret = com.boost.sdk.CpuBoost.requestCpuHighFreq(sceneId, sceneId, 1, cpuFrequency, android.os.Process.myPid(), SystemClock.elapsedRealtimeNanos());
                Log.e("MiResource", "requestCpuHighFreq = " + ret);
                return new InteractResult(InteractResult.SUCCESS, String.valueOf(ret));
            } else {

                return new InteractResult(InteractResult.UNABLE_MI_CHECK_PERMISSION_FAILED, String.valueOf(permissionStatus.get()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new InteractResult(InteractResult.EXCEPTION);
        }
    }

    @Override
    public InteractResult cancel(int sceneId, Object... args) {
        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= 17) {
            String dbg = "cancel " + sceneId;
            try {
                if (permissionStatus.get() < 0) {
                    int ret = com.boost.sdk.CpuBoost.checkPermission(android.os.Process.myPid(), android.os.Process.myUid(), android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                    Log.e("MiResource", "checkPermission = " + ret);
                    permissionStatus.set(ret);
                }
                if (permissionStatus.get() >= 0) {
                    // Passes myTid of the thread running cancel; in the dispatcher's async mode
                    // that is its single worker thread. sceneId is not passed to the SDK.
                    int ret = com.boost.sdk.CpuBoost.cancelCpuHighFreq(android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                    return new InteractResult(InteractResult.SUCCESS, String.valueOf(ret));
                } else {

                    return new InteractResult(InteractResult.UNABLE_MI_CHECK_PERMISSION_FAILED, String.valueOf(permissionStatus.get()));
                }
            } catch (Throwable e) {
                e.printStackTrace();

                return new InteractResult(InteractResult.EXCEPTION);
            }
        } else {
            return new InteractResult(InteractResult.UNABLE_MI_SDKUNDER17);
        }
    }

    @Override
    public boolean isAvailable() {
        try {
            int sdk = Build.VERSION.SDK_INT;

            if (sdk < 17) {
                return false;
            }
            // Shares the cached permission result, so after a true result submit and cancel skip
            // the check.
            if (permissionStatus.get() < 0) {
                int ret = com.boost.sdk.CpuBoost.checkPermission(android.os.Process.myPid(), android.os.Process.myUid(), android.os.Process.myTid(), SystemClock.elapsedRealtimeNanos());
                permissionStatus.set(ret);
            }
            if (permissionStatus.get() >= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;

        }
    }

    @Override
    public String getName() {
        return "MiResourceInteractor";
    }
}
