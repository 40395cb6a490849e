// Stand-in for the renderer's performance monitor (com.taobao.lego.perf.PerfMonitor): takes the
// render costs and frame rates and keeps the last render cost (the compute-ability check reads it).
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

    public void reportDefaultSurfaceCost(long cost) {
    }

    public void reportScreenSurfaceCost(long cost) {
    }

    public void reportPushSurfaceCost(long cost) {
    }
}
