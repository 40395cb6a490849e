// Stand-in for the renderer's performance monitor (com.taobao.lego.perf.PerfMonitor): takes the
// render costs and frame rates and keeps the last render and surface costs (the compute-ability
// check and the hardware monitor read them).
package com.taobao.lego.perf;

public class PerfMonitor {
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    private long mCostTime;

    public void recordRenderCost(long cost) {
        mCostTime = cost;
    }

    public long getCostTime() {
        return mCostTime;
    }

    public void recordRenderFps(int fps) {
    }

    private long mDefaultSurfaceCost;
    private long mScreenSurfaceCost;
    private long mPushSurfaceCost;

    public void reportDefaultSurfaceCost(long cost) {
        mDefaultSurfaceCost = cost;
    }

    public void reportScreenSurfaceCost(long cost) {
        mScreenSurfaceCost = cost;
    }

    public void reportPushSurfaceCost(long cost) {
        mPushSurfaceCost = cost;
    }

    public long getDefaultSurfaceCost() {
        return mDefaultSurfaceCost;
    }

    public long getScreenSurfaceCost() {
        return mScreenSurfaceCost;
    }

    public long getPushSurfaceCost() {
        return mPushSurfaceCost;
    }
}
