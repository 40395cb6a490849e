/*
 * Samples process memory and per-CPU clock speeds every 10 seconds, and totals render and
 * detection timing over one-second windows, writing everything to the debug log under
 * "Statistics". startMonitoring posts a message, and handleMessage answers it by running logStats
 * on an AsyncTask and then reposting the message, until stopMonitoring removes it. The no-argument
 * onStart, onStep and onStop bracket one rendered frame and add its elapsed milliseconds to
 * eventCounts. onStart(long) and onEnd bracket one detection pass. Window totals are logged and
 * reset only from the two start callbacks, so a window is reported when the next frame or pass
 * begins.
 */
package com.taobao.taopai.business.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.system.Os;
import android.system.OsConstants;

import com.taobao.taopai.android.cpu.CpuFrequency;
import com.taobao.taopai.tracking.CompositorObserver;
import com.taobao.tixel.pipeline.FrameProcessorBase.TimingListener;
import com.taobao.tixel.log.TixelLog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PerformanceMonitor implements Handler.Callback, CompositorObserver, TimingListener {

    private static final int MSG_PRINT_STATS = 1;
    /**
     * Milliseconds per slot for the current render window: onStep adds to the slot named by its
     * index, and onStop adds whole-frame time to slot 4. An index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] eventCounts = new int[5];

    private long[] curFreqs = new long[1];
    private long[] maxFreqs = new long[1];
    private final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

    private final String tag;
    private final Handler handler;

    private final long intervalMs = 10 * 1000L;

    private AtomicBoolean isRunning = new AtomicBoolean(false);

    public PerformanceMonitor(String tag) {
        this.tag = tag;
        // Handler(this) binds to the creating thread's Looper, so the monitor must be built on a
        // thread that has one, and handleMessage runs on that thread.
        this.handler = new Handler(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int cpuCount = (int)Os.sysconf(OsConstants._SC_NPROCESSORS_CONF);
            curFreqs = new long[cpuCount];
            maxFreqs = new long[cpuCount];
        }
    }

    public void startMonitoring() {
        // Each call starts a chain of messages that reposts itself, so calling this twice before
        // stopMonitoring leaves two chains logging at once.
        handler.sendEmptyMessage(MSG_PRINT_STATS);
    }

    public void stopMonitoring() {
        handler.removeMessages(MSG_PRINT_STATS);
    }

    private void logStats() {
        Debug.getMemoryInfo(memoryInfo);
        if (23 <= Build.VERSION.SDK_INT) {
            logMemory();
        }
        if (21 <= Build.VERSION.SDK_INT) {
            logCpuFrequency();
        }
    }

    @RequiresApi(23)
    private void logMemory() {
        Map<String, String> s = memoryInfo.getMemoryStats();

        // getMemoryStats reports kilobytes, so dividing by 1024 gives megabytes: "204800" becomes
        // 200.000, and a missing key logs 0.000.
        double java = MemorySummary.parseSummaryValue(s, "summary.java-heap") / 1024.0;
        double nativeHeap = MemorySummary.parseSummaryValue(s, "summary.native-heap") / 1024.0;
        double graphics = MemorySummary.parseSummaryValue(s, "summary.graphics") / 1024.0;
        double other = MemorySummary.parseSummaryValue(s, "summary.private-other") / 1024.0;
        double tp = MemorySummary.parseSummaryValue(s, "summary.total-pss") / 1024.0;
        TixelLog.debugFormat("Statistics",
                "Memory: j=%.3f n=%.3f g=%.3f o=%.3f total=%.3f",
                java, nativeHeap, graphics, other, tp);
    }

    @RequiresApi(21)
    private void logCpuFrequency() {
        for (int i = 0; i < curFreqs.length; i++) {
            long maxFreq = CpuFrequency.readCpuFreq(i, "/cpufreq/scaling_max_freq", 0L);
            // maxFreqs keeps the highest scaling_max_freq seen so far for each CPU, so a lower
            // reading later does not shrink it.
            if (maxFreqs[i] < maxFreq) {
                maxFreqs[i] = maxFreq;
            }
            curFreqs[i] = CpuFrequency.readCpuFreq(i, "/cpufreq/scaling_cur_freq", 0L);
            // The sysfs cpufreq values are in kHz, so dividing by 1E6 gives GHz: 1804800 becomes
            // 1.805.
            double freq = curFreqs[i] / 1E6;
            double max = maxFreqs[i] / 1E6;
            TixelLog.debugFormat("Statistics", "CPU: %d=%.3f/%.3fGHz", i, freq, max);
        }
    }

    private int width;

    private int height;

    private int rotation;

    private long windowStartMs;

    private long frameStartMs;

    private long lastTickMs;
    private long minUptime = Long.MAX_VALUE;

    private long renderFrames;
    private long windowMs = 1000L;

    @Override
    public void onStart() {
        long now = uptimeMillis();

        // minUptime starts at Long.MAX_VALUE, so the first frame sets the window start; uptime
        // never goes backwards, so later frames skip this branch.
        if (now < minUptime) {
            minUptime = now;
            windowStartMs = minUptime;
        }

        frameStartMs = now;
        lastTickMs = now;

        checkWindow(now);
    }

    @Override
    public void onStep(int index) {
        long now = uptimeMillis();
        eventCounts[index] += now - lastTickMs;
        lastTickMs = now;
    }

    @Override
    public void onStop() {
        long now = uptimeMillis();
        eventCounts[4] += now - frameStartMs;
        ++renderFrames;
    }

    private void checkWindow(long now) {
        long elapsed = now - windowStartMs;
        // This is checked only when a frame starts, so a window's totals cover the frames that
        // finished before that frame.
        if (elapsed >= windowMs) {
            logRenderStats(elapsed);
            renderFrames = 0;
            // The start advances by a fixed windowMs instead of jumping to now, which keeps
            // windows aligned. After a 3500 ms pause, that frame and the next two each log and
            // reset before the start catches up.
            windowStartMs += windowMs;
            for (int i = 0; i < eventCounts.length; ++i) {
                eventCounts[i] = 0;
            }
        }
    }

    private void logRenderStats(long elapsed) {
        int c0 = eventCounts[0];
        int c1 = eventCounts[1];
        int c2 = eventCounts[2];
        int c3 = eventCounts[3];
        int c4 = eventCounts[4];

        TixelLog.debugFormat("Statistics",
                "render: %dx%d r=%d %dframes/%dms [%d %d %d %d %d]",
                width, height, rotation,
                renderFrames, elapsed,
                c0, c1, c2, c3, c4);
    }

    private long startTimeMs;
    private long detectWindowStartMs;
    private long detectIntervalMs = 1000L;

    private int detectFrames;
    private long detectBusyMs;

    @Override
    public void onStart(long presentationTimeUs) {
        startTimeMs = uptimeMillis();
        // detectWindowStartMs starts at 0, so on the first pass the whole uptime counts as
        // elapsed, and the pass logs zero counts at once if uptime is at least a second.
        checkDetectWindow(startTimeMs);
    }

    @Override
    public void onEnd(long presentationTimeUs) {
        long now = uptimeMillis();
        long elapsed = now - startTimeMs;
        ++detectFrames;
        detectBusyMs += elapsed;
    }

    private void checkDetectWindow(long now) {
        long elapsed = now - detectWindowStartMs;
        if (elapsed >= detectIntervalMs) {
            logDetectStats(elapsed);
            // Unlike the render window, this one restarts at now, so a long gap gives a single log
            // instead of several.
            detectWindowStartMs = now;
            detectBusyMs = 0;
            detectFrames = 0;
        }
    }

    private void logDetectStats(long elapsed) {
        TixelLog.debugFormat("Statistics",
                "detect: %dx%d %dframes/%dms [%d]",
                width, height, detectFrames, elapsed,
                detectBusyMs);
    }

    private static long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_PRINT_STATS) {
            new StatsTask().execute();
            // Reposting after the task starts repeats the sampling every intervalMs until
            // stopMonitoring is called.
            handler.sendEmptyMessageDelayed(MSG_PRINT_STATS, intervalMs);
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private class StatsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            logStats();
            return null;
        }
    }
}
