/*
 * Requests and cancels a CPU high-frequency boost through MiuiBooster for the current process.
 * submit, cancel and works share one cached permission result. The first call that finds it
 * negative queries checkPermission with the current pid, uid, tid and elapsed time, and later
 * calls reuse a non-negative result. A negative result is never treated as granted, so each later
 * call checks again. Any Throwable from the booster is caught and reported as code -2 instead of
 * propagating.
 */
package com.taobao.android.hresource.interactors;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.miui.miuibooster.MiuiBooster;
import com.taobao.tao.log.TLog;

import java.util.concurrent.atomic.AtomicInteger;

public class MiResourceInteractor implements ResourceInteractor {
    /**
     * Boost duration passed to requestCpuHighFreq on each submit; the field is public and mutable,
     * so a change only affects later submits.
     */
    public static int TIME_OUT_TS = 10000;
    /**
     * Starts at -1; any negative value, including a refused check, makes the next call check
     * again, and any value from 0 up counts as granted.
     */
    private static final AtomicInteger permissionCheck = new AtomicInteger(-1);

    MiResourceInteractor(){}

    @Override
    public ErrorCodeMsg submit(int sceneId, String adAppName, String categoryName, String processName, Object... params) {
        // elapsedRealtimeNanos, passed to every booster call, exists only from API 17, so older
        // systems get -21 without touching the booster.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            return new ErrorCodeMsg(-21);
        }
        try {
            TLog.logd("MiResource","","submit sceneId :" + sceneId);
            if (permissionCheck.get() < 0) {
                int result = MiuiBooster.checkPermission(Process.myPid(), Process.myUid(), Process.myTid(), SystemClock.elapsedRealtimeNanos());
                Log.e("MiResource","checkPermission = " + result);
                permissionCheck.set(result);
            }
            TLog.logd("MiResource","","submit permission = " + permissionCheck.get());
            if (permissionCheck.get() >= 0){
                // sceneId fills both of the first two arguments. Code 1 only means the request was
                // made, and the booster's own answer travels as the message.
                int result = MiuiBooster.requestCpuHighFreq(sceneId, sceneId, 1, TIME_OUT_TS, Process.myPid(), SystemClock.elapsedRealtimeNanos());
                Log.e("MiResource","requestCpuHighFreq = " + result);
                return new ErrorCodeMsg(1,String.valueOf(result));
            }else {
                // A refused permission returns -23 with the cached check value as its message.
                return new ErrorCodeMsg(-23,String.valueOf(permissionCheck.get()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only after a Throwable was caught above.
        return new ErrorCodeMsg(-2);
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... params) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            return new ErrorCodeMsg(-21);
        }
        Log.d("MiResource","cancel " + sceneId );
        try {
            if (permissionCheck.get() < 0) {
                int result = MiuiBooster.checkPermission(Process.myPid(), Process.myUid(), Process.myTid(), SystemClock.elapsedRealtimeNanos());
                Log.e("MiResource","checkPermission = " + result);
                permissionCheck.set(result);
            }
            if (permissionCheck.get() >= 0){
                // Cancel passes the calling thread's id, and sceneId is used here only for
                // logging.
                int result = MiuiBooster.cancelCpuHighFreq(Process.myTid(), SystemClock.elapsedRealtimeNanos());
                return new ErrorCodeMsg(1,String.valueOf(result));
            }else {
                return new ErrorCodeMsg(-23,String.valueOf(permissionCheck.get()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ErrorCodeMsg(-2);
    }

    @Override
    public boolean works() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                return false;
            }
            // Runs the same lazy permission check, so a works() call lets later submit and cancel
            // calls reuse the cached result.
            if (permissionCheck.get() < 0) {
                permissionCheck.set(MiuiBooster.checkPermission(Process.myPid(), Process.myUid(), Process.myTid(), SystemClock.elapsedRealtimeNanos()));
            }
            return permissionCheck.get() >= 0;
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
