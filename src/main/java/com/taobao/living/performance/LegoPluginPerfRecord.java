/*
 * Collects per-plugin, per-method processing times while recording is on. Each on*Finish call
 * measures the nanoseconds since its start stamp and adds them to an AverageTimeQueue keyed
 * "plugin-method". getPluginAverageCost returns a fresh map of the current averages.
 * startPerformanceRecord clears old data and enables recording, while stopPerformanceRecord only
 * disables it, so the last averages stay readable. The map is a plain HashMap with no locking.
 */
package com.taobao.living.performance;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LegoPluginPerfRecord {
    private boolean mEnablePerformanceRecord = false;
    private final Map<String,AverageTimeQueue> mPluginCost = new HashMap<>();

    /**
     * The holder class is loaded on the first getInstance call, which creates the one instance
     * lazily.
     */
    private static class SingleHolder{
        private static final LegoPluginPerfRecord INSTANCE = new LegoPluginPerfRecord();
    }
    private LegoPluginPerfRecord(){

    }

    public static LegoPluginPerfRecord getInstance(){
        return SingleHolder.INSTANCE;
    }

    public void startPerformanceRecord(){
        mPluginCost.clear();
        mEnablePerformanceRecord = true;
    }

    public void stopPerformanceRecord(){
        mEnablePerformanceRecord = false;
    }

    /**
     * The data is cleared only while recording, so the final averages survive after
     * stopPerformanceRecord.
     */
    public void refreshData(){
        if (mEnablePerformanceRecord) {
            mPluginCost.clear();
        }
    }

    public Map<String, Long> getPluginAverageCost() {
        Map<String, Long> data = new HashMap<>();
        if (!mPluginCost.isEmpty()) {
            Iterator<Map.Entry<String, AverageTimeQueue>> it = mPluginCost.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AverageTimeQueue> next = it.next();
                data.put(next.getKey(), next.getValue().getAverage());
            }
        }
        return data;
    }

    /**
     * 记录插件方法耗时（纳秒），按 "插件-方法" 归类
     */
    public void onPluginProcessFinish(long start, String legoPlugin, String method) {
       if (!mEnablePerformanceRecord) return;

        // start has to come from SystemClock.elapsedRealtimeNanos, the same clock; for example, a
        // start of 1,000,000 and a current reading of 3,500,000 records 2,500,000 ns.
        long cost = SystemClock.elapsedRealtimeNanos() - start;
        // The key joins plugin and method, so a plugin named "A" with method "PostProcess" is
        // stored under "A-PostProcess".
        legoPlugin = legoPlugin + "-" + method;
        if (mPluginCost.get(legoPlugin) != null) {
            mPluginCost.get(legoPlugin).add(cost);
        } else {
            // Each key averages only its latest 50 samples; older samples drop out.
            AverageTimeQueue averageTimeQueue = new AverageTimeQueue(50);
            averageTimeQueue.add(cost);
            mPluginCost.put(legoPlugin, averageTimeQueue);
        }
    }

    public void onPluginObservePcmFinish(long start, String legoPlugin) {
        onPluginProcessFinish(start, legoPlugin, "ObservePcm");
    }

    public void onPluginProcessPcmFinish(long start, String legoPlugin) {
        onPluginProcessFinish(start, legoPlugin, "ProcessPcm");
    }

    public void onPluginProcessPlayoutPcmFinish(long start, String legoPlugin) {
        onPluginProcessFinish(start, legoPlugin, "PlayoutPcm");
    }

    public void onPluginObserveYUVDataFinish(long start, String legoPlugin) {
        onPluginProcessFinish(start, legoPlugin, "ObserveYUV");
    }

    public void onPluginPostProcessFinish(long start, String legoPlugin) {
        onPluginProcessFinish(start, legoPlugin, "PostProcess");
    }
}
