/*
 * Collects per-stage latencies as 50-sample moving averages keyed by pipeline and event, on one
 * shared instance. Recording does nothing until start(), which also clears old data. stop() keeps
 * the collected data readable through getAverages().
 */
package com.taobao.living.stats;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class PipelineTimer {

    /**
     * The holder class creates the instance on the first getInstance call, under
     * class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final PipelineTimer INSTANCE = new PipelineTimer();
    }

    public static PipelineTimer getInstance() {
        return PipelineTimer.SingletonHolder.INSTANCE;
    }

    private boolean enabled = false;

    private final Map<String, MovingAverage> timings = new HashMap<>();

    private PipelineTimer() {
    }

    public void start() {
        timings.clear();
        enabled = true;
    }

    public void stop() {
        enabled = false;
    }

    public void clear() {
        // Outside an active session, clear leaves the collected timings in place.
        if (enabled) {
            timings.clear();
        }
    }

    public Map<String, Long> getAverages() {
        // Returns a new map whose values are averages in nanoseconds.
        Map<String, Long> result = new HashMap<>();
        if (!timings.isEmpty()) {
            for (Map.Entry<String, MovingAverage> entry : timings.entrySet()) {
                result.put(entry.getKey(), entry.getValue().getAverage());
            }
        }

        return result;
    }

    public void recordTiming(long startNanos, String pipeline, String eventName) {
        if (!enabled) {
            return;
        }
        // startNanos must come from SystemClock.elapsedRealtimeNanos for the difference to be
        // meaningful; a key such as "video-PostProcess" gets its own window of 50 samples.
        long used = SystemClock.elapsedRealtimeNanos() - startNanos;
        String key = pipeline + "-" + eventName;
        if (timings.get(key) != null) {
            timings.get(key).add(used);
        } else {
            MovingAverage movingAverage = new MovingAverage(50);
            movingAverage.add(used);
            timings.put(key, movingAverage);
        }
    }

    public void recordObservePcm(long startNanos, String pipeline) {
        recordTiming(startNanos, pipeline, "ObservePcm");
    }

    public void recordProcessPcm(long startNanos, String pipeline) {
        recordTiming(startNanos, pipeline, "ProcessPcm");
    }

    public void recordPlayoutPcm(long startNanos, String pipeline) {
        recordTiming(startNanos, pipeline, "PlayoutPcm");
    }

    public void recordObserveYuv(long startNanos, String pipeline) {
        recordTiming(startNanos, pipeline, "ObserveYUV");
    }

    public void recordPostProcess(long startNanos, String pipeline) {
        recordTiming(startNanos, pipeline, "PostProcess");
    }
}
