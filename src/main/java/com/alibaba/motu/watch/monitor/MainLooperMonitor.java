/*
 * Watches the main thread for stalls by timing each message the main Looper dispatches. The
 * constructor installs messagePrinter as the Looper's log printer, which records a start time on
 * each dispatch line and clears it on each finish line. run wakes every intervalMs, and when a
 * dispatch has been open at least that long while the app is in the foreground, it passes
 * dumpMessage to dumpCallback, subject to sampling. foregroundMonitor must be assigned before
 * start, because every pass reads it.
 */
package com.alibaba.motu.watch.monitor;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.util.Printer;

import com.alibaba.motu.watch.ForegroundMonitor;
import com.alibaba.motu.watch.MotuWatch;
import com.alibaba.motu.watch.WatchConfig;
import com.alibaba.motu.watch.WatchConfig.MotuSampling;

/**
 *
 * 监控mainLooper上面的生命周期事件派发，如果超过某个间接就回调给特定对象
 */
public class MainLooperMonitor extends Thread {
    /**
     * setDumpCallback maps null to this do-nothing callback, so run can call onDump without a null
     * check.
     */
    private static final DumpCallback noopDumpCallback = new DumpCallback() {
        @Override
        public void onDump(String dump) {
        }
    };


    public long timeoutMs;
    public long intervalMs;

    private DumpCallback dumpCallback = noopDumpCallback;
    private InterruptCallback interruptCallback = noopInterruptCallback;
    private String dumpMessage = "";
    /**
     * Zero means no message is being dispatched. It is written on the main thread by
     * messagePrinter and is read and reset by run.
     */
    private long dispatchStartTime = 0L;

    public boolean inBackground = false;
    public boolean samplingEnabled = false;
    public ForegroundMonitor foregroundMonitor = null;
    private static final InterruptCallback noopInterruptCallback = new InterruptCallback() {
        @Override
        public void onInterrupted(InterruptedException e) {
            String tmp = "Interrupted: " + e.getMessage();
        }
    };

    final Printer messagePrinter = new Printer() {
        @Override
        public void println(String x) {
            // Relies on the prefixes the Looper prints before and after handling each message.
            if (x.startsWith(">>>>> Dispatching to")) {
                dispatchStartTime = System.currentTimeMillis();
            } else if (x.startsWith("<<<<< Finished to")) {
                    dispatchStartTime = 0L;
                }
        }
    };

    public MainLooperMonitor(Context context) {
        this(5000, context);
    }

    public MainLooperMonitor(long timeoutMillis, Context context) {
        timeoutMs = timeoutMillis;
        intervalMs = timeoutMillis;
        // Replaces whatever printer the main Looper had, so timing starts as soon as the monitor
        // is built, before run.
        Looper.getMainLooper().setMessageLogging(messagePrinter);
    }

    /**
     * 设置dump文件回调，如果不需要输出调用该函数，直接传入null
     *
     * @param callback
     */
    public MainLooperMonitor setDumpCallback(DumpCallback callback) {
        if (callback == null) {
            this.dumpCallback = noopDumpCallback;
        } else {
            this.dumpCallback = callback;
        }
        return this;
    }

    /**
     * 清除dump文件件
     *
     */
    public MainLooperMonitor clearDumpMessage() {
        // After this, onDump receives null instead of a message.
        this.dumpMessage = null;
        return this;
    }

    @Override
    public void run() {
        setName("MainLooper_Monitor");
        // The loop also ends once the shared config sets closeMainLooperMonitor, which is checked
        // at the top of each pass.
        while (!isInterrupted() && !MotuWatch.getInstance().getWatchConfig().closeMainLooperMonitor) {
            try {
                if (!this.inBackground) {
                    final long dispatchStartTime = this.dispatchStartTime;
                    final long diff = Math.abs(System.currentTimeMillis() - dispatchStartTime);
                    // With the default 5000 ms, a message that began at 10000 and is still running
                    // when the thread wakes at 15200 gives a diff of 5200 and is reported.
                    // Resetting the start time to zero means one stalled message is reported at
                    // most once.
                    if (this.dispatchStartTime > 0 && diff >= intervalMs) {
                        this.dispatchStartTime = 0;
                        if (shouldSample()) {
                            dumpCallback.onDump(this.dumpMessage);
                        }
                    }
                }

                // The background flag is refreshed after the check, so a change takes effect on
                // the next pass.
                if (this.foregroundMonitor.isInBackground()) {
                    this.inBackground = true;
                } else {
                    this.inBackground = false;
                }
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                this.interruptCallback.onInterrupted(e);
                break;
            }
        }

        String tmp = WatchConfig.TAG;
    }

    public Boolean shouldSample() {
        Boolean should = true;
        // With sampling disabled, every stall is reported.
        if (samplingEnabled) {
            MotuSampling samplingRate = MotuWatch.getInstance().getWatchConfig().samplingRate;
            // randomInt returns 0 to 10000 inclusive, which is 10001 values. OneTenth passes for
            // 1000 of them, about 10 percent, and OneTenThousandth passes only when sample is
            // exactly 0.
            int sample = randomInt(0, 10000);
            if(samplingRate == MotuSampling.OneTenth){
                if((sample >= 0) && (sample < 1000)){
                    should = true;
                } else {
                    should = false;
                }
            } else if(samplingRate == MotuSampling.OnePercent){
                if ((sample >= 0) && (sample < 100)) {
                    should = true;
                } else {
                    should = false;
                }
            } else if(samplingRate == MotuSampling.OneThousandth) {
                if ((sample >= 0) && (sample < 10)) {
                    should = true;
                } else {
                    should = false;
                }
            } else if(samplingRate == MotuSampling.OneTenThousandth) {
                if ((sample >= 0) && (sample <= 0)) {
                    should = true;
                } else {
                    should = false;
                }
            } else if(samplingRate == MotuSampling.Zero){
                should = false;
            } else if(samplingRate == MotuSampling.All){
                should = true;
            } else {
                should = false;
            }
        }
        return should;
    }

    private int  randomInt(int from, int to) {
        int ret = 0;
        try {
            double d = Math.random();
            // Math.random is in [0, 1), so multiplying by (to - from + 1) and truncating yields
            // from through to inclusive. For 0 and 10000, d = 0.25 gives 2500.
            ret = from + (int) (d * (to - from + 1));
        } catch (Exception e) {
            ret = 0;
            Log.e(WatchConfig.TAG, "get random number err", e);
        }
        return ret;
    }

    public static interface DumpCallback {
        void onDump(String message);
    }

    public static interface InterruptCallback {
        void onInterrupted(InterruptedException e);
    }
}
