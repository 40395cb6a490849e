/*
 * Samples CPU, memory and FPS for one app on its own HandlerThread and sends each sample to the
 * reporter, tagged with the active page URI. start() creates the thread, starts FPS monitoring on
 * the main thread and posts this Runnable. Each run() waits about 100 ms, samples as the tick
 * counter dictates, then posts itself again while running is true. stop() clears the flag, stops
 * FPS monitoring on the main thread, quits the thread and drops any queued tick. When the proxy
 * disables the default native collector, start() does nothing.
 */
package com.alibaba.ariver.tracedebug.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.collector.CpuCollector;
import com.alibaba.ariver.tracedebug.collector.FpsCollector;
import com.alibaba.ariver.tracedebug.collector.MemoryCollector;

/**
 * 性能数据采集
 */
public class TraceDebugMonitor implements Runnable {

    /**
     * Milliseconds each tick waits on lock before sampling.
     */
    private static final int WAIT_TIMEOUT_INTERVAL = 100;
    /**
     * Tick periods: with the 100 ms wait, CPU and memory are sampled about every 10 ticks (about 1
     * s) and FPS about every 20 ticks (about 2 s).
     */
    private static final int FAST_INTERVAL = 10;
    private static final int SLOW_INTERVAL = 20;

    /**
     * Used only as a timed wait target; nothing here calls notify on it, so each wait lasts its
     * full timeout unless the thread is interrupted.
     */
    private final Object lock = new Object();
    /**
     * Volatile because stop() can clear it from another thread while run() reads it on the monitor
     * thread.
     */
    private volatile boolean running;
    private CpuCollector cpuCollector;
    /**
     * Stays null if the AppContext was missing at construction; reportMemory() retries creating
     * it.
     */
    private MemoryCollector memoryCollector;
    private FpsCollector fpsCollector;
    private HandlerThread monitorThread;
    private Handler handler;

    private TraceDataReporter reporter;
    private int waitTimeout = WAIT_TIMEOUT_INTERVAL;
    /**
     * Cycles 0..19 and is only touched from run() on the monitor thread.
     */
    private int tickCount = 0;

    private boolean nativeCollectorEnabled;

    private App app;

    public TraceDebugMonitor(App app, TraceDataReporter reporter) {
        this.app = app;
        this.reporter = reporter;

        this.cpuCollector = new CpuCollector();

        // note: 由于已经拿到了App，理论上AppContext不会为空
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            this.memoryCollector = new MemoryCollector(appContext.getContext());
        } else {
            RVLogger.e("TraceDebugLog_TraceDebugMonitor", "AppContext null");
        }

        this.fpsCollector = new FpsCollector();

        TraceDebugProxy proxy = RVProxy.get(TraceDebugProxy.class);
        // Read once here; it decides whether start() does anything for the monitor's whole life.
        this.nativeCollectorEnabled = !proxy.disableDefaultNativePerfCollector(app.getAppId());
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (nativeCollectorEnabled) {
            // Guards against creating a second thread and a second tick chain on a repeated
            // start().
            if (!running) {

                monitorThread = new HandlerThread("TraceDebugMonitor");
                monitorThread.start();
                handler = new Handler(monitorThread.getLooper());

                // 启动FPS监控
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        fpsCollector.startMonitor();
                    }
                });

                // Posts the first tick to the monitor looper; every later tick is posted by run()
                // itself.
                handler.post(this);

                this.running = true;
            }
        }
    }

    public void stop() {
        if (running) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    fpsCollector.stopMonitor();
                }
            });

            // Clearing the flag first stops run() from reposting; quitting the looper and removing
            // callbacks then discard a tick that is already queued.
            this.running = false;
            monitorThread.quit();
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            try {
                // Blocks the monitor thread for waitTimeout ms; an interrupt just ends the wait
                // early.
                lock.wait(waitTimeout);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // FPS 每 SLOW_INTERVAL 个周期拉一次
        if (tickCount % SLOW_INTERVAL == 0) {
            reportFps();
        }
        // 内存和CPU 每 FAST_INTERVAL 个周期获取一次
        if (tickCount % FAST_INTERVAL == 0) {
            reportCpu();
            reportMemory();
        }
        tickCount++;
        if (tickCount >= SLOW_INTERVAL) {
            tickCount = 0;
        }

        // Self-repost keeps the loop going; once stop() clears the flag the chain ends after the
        // current tick.
        if (running) {
            handler.post(this);
        }
    }

    private void reportFps() {
        int fps = fpsCollector.getLiteProcessFps();
        Page page = app.getActivePage();
        // When no page is active, an empty string is sent as the page URI.
        reporter.sendFPS("", String.valueOf(fps), page == null ? "" : page.getPageURI());
    }

    private void reportMemory() {
        if (memoryCollector == null) {
            // 构造时AppContext为空，此处重试创建
            AppContext appContext = app.getAppContext();
            if (appContext != null) {
                this.memoryCollector = new MemoryCollector(appContext.getContext());
            }
        }
        if (memoryCollector != null) {
            String memStr = memoryCollector.getLitePrcessMemory();
            Page page = app.getActivePage();
            reporter.sendMem("", memStr, page == null ? "" : page.getPageURI());
        }
    }

    private void reportCpu() {
        String cpuStr = cpuCollector.getCpuUsage();
        // A null reading from the CPU collector skips this CPU report entirely.
        if (cpuStr == null) {
            return;
        }
        Page page = app.getActivePage();
        reporter.sendCpu("", cpuStr, page == null ? "" : page.getPageURI());
    }

}
