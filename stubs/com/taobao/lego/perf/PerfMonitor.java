// Stand-in for the renderer's performance monitor (com.taobao.lego.perf.PerfMonitor): takes the
// render costs and frame rates and keeps the last of each (the compute-ability check and the
// hardware monitor read the costs, the debug window shows them all).
package com.taobao.lego.perf;

public class PerfMonitor {
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    private long mCostTime;
    private int mFps;
    private long mDefaultSurfaceCost;
    private long mScreenSurfaceCost;
    private long mPushSurfaceCost;

    public void recordRenderCost(long cost) {
        mCostTime = cost;
    }

    public long getCostTime() {
        return mCostTime;
    }

    public void recordRenderFps(int fps) {
        mFps = fps;
    }

    public int getFps() {
        return mFps;
    }

    public void reportDefaultSurfaceCost(long cost) {
        mDefaultSurfaceCost = cost;
    }

    public long getDefaultSurfaceCost() {
        return mDefaultSurfaceCost;
    }

    public void reportScreenSurfaceCost(long cost) {
        mScreenSurfaceCost = cost;
    }

    public long getScreenSurfaceCost() {
        return mScreenSurfaceCost;
    }

    public void reportPushSurfaceCost(long cost) {
        mPushSurfaceCost = cost;
    }

    public long getPushSurfaceCost() {
        return mPushSurfaceCost;
    }
}
