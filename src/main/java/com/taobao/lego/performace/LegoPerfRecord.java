/*
 * Holds the latest performance figures in one process-wide instance: the total cost, the frame
 * rate, and the render costs for the default, screen and push surfaces. Values are plain fields
 * read and written through getters and setters, and each setter overwrites the previous value with
 * no aggregation.
 */
package com.taobao.lego.performace;

public class LegoPerfRecord {
    /**
     * Each figure starts at -1, which the getters return until the matching setter is called.
     */
    private long mLegoTotalCost = -1;
    private int mLegoFps = -1;
    private long mLegoRenderDefaultSurfaceCost = -1;
    private long mLegoRenderScreenSurfaceCost = -1;
    private long mLegoRenderPushSurfaceCost = -1;

    private LegoPerfRecord() {
    }

    public static LegoPerfRecord getInstance() {
        return SingleHolder.INSTANCE;
    }

    public long getLegoTotalCost() {
        return mLegoTotalCost;
    }

    public void setLegoTotalCost(long mLegoTotalCost) {
        this.mLegoTotalCost = mLegoTotalCost;
    }

    public int getLegoFps() {
        return mLegoFps;
    }

    public void setLegoFps(int mLegoFps) {
        this.mLegoFps = mLegoFps;
    }

    public long getLegoRenderDefaultSurfaceCost() {
        return mLegoRenderDefaultSurfaceCost;
    }

    public void setLegoRenderDefaultSurfaceCost(long mLegoRenderDefaultSurfaceCost) {
        this.mLegoRenderDefaultSurfaceCost = mLegoRenderDefaultSurfaceCost;
    }

    public long getLegoRenderScreenSurfaceCost() {
        return mLegoRenderScreenSurfaceCost;
    }

    public void setLegoRenderScreenSurfaceCost(long mLegoRenderScreenSurfaceCost) {
        this.mLegoRenderScreenSurfaceCost = mLegoRenderScreenSurfaceCost;
    }

    public long getLegoRenderPushSurfaceCost() {
        return mLegoRenderPushSurfaceCost;
    }

    public void setLegoRenderPushSurfaceCost(long mLegoRenderPushSurfaceCost) {
        this.mLegoRenderPushSurfaceCost = mLegoRenderPushSurfaceCost;
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call. The JVM runs that initialization once.
     */
    private static class SingleHolder {
        private static final LegoPerfRecord INSTANCE = new LegoPerfRecord();
    }
}
