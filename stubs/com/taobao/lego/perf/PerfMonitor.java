// Stand-in for the renderer's performance monitor (com.taobao.lego.perf.PerfMonitor): takes the
// render costs and frame rates and keeps nothing.
package com.taobao.lego.perf;

public class PerfMonitor {
    private static final PerfMonitor INSTANCE = new PerfMonitor();

    public static PerfMonitor getInstance() {
        return INSTANCE;
    }

    public void recordRenderCost(long cost) {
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
