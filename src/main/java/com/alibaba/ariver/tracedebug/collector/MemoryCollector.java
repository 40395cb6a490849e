/*
 * Reports this process's proportional set size (PSS) in whole megabytes as a string, using
 * ActivityManager.getProcessMemoryInfo for the current pid.
 */
package com.alibaba.ariver.tracedebug.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class MemoryCollector {
    public static final String TAG = "TraceDebugLog_" + MemoryCollector.class.getSimpleName();
    private Context context;
    public MemoryCollector(Context context) {
        this.context = context;
    }
    /**
     * Returns "0" on any failure. A missing ActivityManager also gives "0", through a PSS of 0.
     */
    public synchronized String getLitePrcessMemory() {
        try {
            return String.valueOf(getCurrentPssMb());
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        return "0";
    }

    private int getCurrentPssMb() {
        try {
            int pid = android.os.Process.myPid();
            int pss = getProcessPss(pid);
            // getTotalPss reports kilobytes, so integer division gives megabytes. For example,
            // 153600 KB gives 150, and anything under 1024 KB gives 0.
            return pss / 1024;
        } catch (Throwable e) {
            RVLogger.e(TAG, "IOException: " + e.getMessage());
        }
        return 0;
    }
    private int getProcessPss(int pid) {
        int result = 0;
        ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mAm != null) {
            Debug.MemoryInfo mi = mAm.getProcessMemoryInfo(new int[]{pid})[0];
            mi.getTotalSharedDirty();
            result = mi.getTotalPss();
        }
        return result;
    }
}
