// Stand-in for Xiaomi's CPU boost SDK (com.boost.sdk.CpuBoost, outside code on the vendor's ROM).
// No vendor booster runs here: the permission check and every request answer -1 (refused).
package com.boost.sdk;

public class CpuBoost {

    public static int checkPermission(int pid, int uid, int tid, long timestampNanos) {
        return -1;
    }

    public static int requestCpuHighFreq(int sceneId, int param, int level, long timeout, int pid, long timestampNanos) {
        return -1;
    }

    public static int cancelCpuHighFreq(int tid, long timestampNanos) {
        return -1;
    }
}
