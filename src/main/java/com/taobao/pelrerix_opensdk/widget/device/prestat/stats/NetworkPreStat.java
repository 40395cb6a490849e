/*
 * Measures network quality as one pre-broadcast step. start adds a "network" category to the
 * shared overall state and runs runChecks on a cached thread pool. runChecks submits three probes
 * to the same pool (packet loss via four pings, latency via one ping, throughput via a timed
 * download) and waits for all three. It then hands the results to evaluate, which grades them,
 * reports an item when the grade is above zero, stops this step and starts the next. The checking
 * flag blocks overlapping runs and also tells the download loop to quit once stop is called.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat.stats;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall;
import com.taobao.pelrerix_opensdk.widget.device.prestat.PreStatState;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 *  播前检测-网络检测
 */
public final class NetworkPreStat extends BasePreStat {

    /**
     * True from scheduling until runChecks ends or stop is called. It is read by the download loop
     * on a pool thread, hence volatile.
     */
    private volatile boolean checking = false;
    /**
     * A cached pool creates threads as needed, so runChecks can block on its three sub-tasks from
     * a pool thread without starving them.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * These defaults survive only for fields that loadConfig has not yet reached when a getter
     * throws; fields assigned before the failure keep their new values.
     */
    private String pingHost = "223.5.5.5";
    private String downloadUrl = "https://download.example/files/network_test_package.zip";
    private float badLossRate = 0.09f;
    private float worstLossRate = 0.2f;
    private long badLatency = 400;
    private long badBandwidth = 10000000;

    private final DeviceStatShowOverall.DeviceStatShowCategory category = new DeviceStatShowOverall.DeviceStatShowCategory();

    /**
     * Config is read once here, so later config changes reach only new instances.
     */
    public NetworkPreStat(LivePushInstance liveInstance, PreStatState state, int index) {
        super(liveInstance, state, index);
        loadConfig();
    }

    private void loadConfig() {
        try {
            pingHost = TaoLiveOrangeConfig.getPreStatNetworkIp();
            downloadUrl = TaoLiveOrangeConfig.getPreStatNetworkDownloadUrl();
            badLossRate = TaoLiveOrangeConfig.getPreStatNetworkBadPacketLoss();
            worstLossRate = TaoLiveOrangeConfig.getPreStatNetworkWorstPacketLoss();
            badLatency = TaoLiveOrangeConfig.getPreStatNetworkBadLatency();
            badBandwidth = TaoLiveOrangeConfig.getPreStatNetworkBadBandwidth();
            TLiveLogger.logError("DevicePreStatCenter", "加载Orange配置成功, pingIp: " + pingHost
                    + ", downloadUrl: " + downloadUrl
                    + ", badPacketLoss: " + badLossRate
                    + ", worstPacketLoss: " + worstLossRate
                    + ", badLatency: " + badLatency
                    + ", badBandwidth: " + badBandwidth);
        } catch (Exception e) {
            TLiveLogger.logErrorWithThrowable("DevicePreStatCenter", "加载Orange配置失败", e);
        }
    }

    @Override
    public void start() {
        super.start();

        // super.start has already posted the progress event. A second start during a run therefore
        // re-announces this step but adds no category and schedules no second run.
        if (checking) {
            return;
        }

        category.category = "network";
        // A fresh list each start keeps items from an earlier run out of this one; the category
        // object itself is reused.
        category.items = new LinkedList<>();
        category.level = 0;
        state.overall.items.add(category);

        // After destroy has shut the pool down, start only logs: checking stays false and the
        // chain does not advance from here.
        if (!executor.isShutdown() && !executor.isTerminated()) {
            checking = true;
            executor.execute(this::runChecks);
        } else {
            TLiveLogger.logError("DevicePreStatCenter", "网络检测异常，线程池已关闭");
        }

    }

    private void runChecks() {
        try {
            NetworkStatus status = new NetworkStatus();

            Future<Double> lossRateFuture = executor.submit(this::measureLossRate);
            Future<Long> latencyFuture = executor.submit(this::measureLatency);
            Future<Long> bandwidthFuture = executor.submit(this::measureBandwidth);

            // get() blocks until each probe ends; an exception from any probe skips evaluate(), so
            // no item is reported, but this stat still stops and the next stat is started.
            status.lossRate = lossRateFuture.get();
            status.latency = latencyFuture.get();
            status.bandwidth = bandwidthFuture.get();

            // 丢包率低于100或带宽大于0即认为网络可用
            status.isNetworkAvailable = status.lossRate < 100.0 || status.bandwidth > 0;

            evaluate(status);
        } catch (Exception e) {
            // An interrupt from destroy's shutdownNow while waiting in get also lands here, so the
            // chain still moves on.
            TLiveLogger.logErrorWithThrowable("DevicePreStatCenter", "网络检测异常", e);
            stop();
            startNext();
        } finally {
            // Cleared on every path so that a later start can schedule a new run.
            checking = false;
        }
    }

    /**
     * Runs 4 pings with -W 2 and counts reply lines containing "bytes from"; the result is a
     * percentage from 0 to 100.
     */
    private double measureLossRate() throws IOException {
        // Only standard output is read, and the loop ends when the process closes it. Example: 3
        // reply lines give round((1 - 3/4) * 100) = 25.
        Process process = Runtime.getRuntime().exec(String.format("/system/bin/ping -c %d -W %d %s", 4, 2, pingHost));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            int packetsReceived = 0;
            while ((line = reader.readLine()) != null) {
                TLiveLogger.logError("DevicePreStatCenter", "检测丢包率：" + line);
                if (line.contains("bytes from")) {
                    packetsReceived++;
                }
            }
            return (int) Math.round((1.0 - (double) packetsReceived / 4) * 100);
        }
    }

    /**
     * Sends one ping and parses the text after "time=" up to the next space, rounding it:
     * "time=12.6 ms" yields 13. With no reply line it returns Long.MAX_VALUE, which always meets
     * badLatency.
     */
    private long measureLatency() throws IOException {
        Process process = Runtime.getRuntime().exec(String.format("/system/bin/ping -c %d -W %d %s", 1, 2, pingHost));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                TLiveLogger.logError("DevicePreStatCenter", "检测延迟：" + line);
                if (line.contains("time=")) {
                    String timeStr = line.substring(line.indexOf("time=") + "time=".length());
                    return Math.round(Float.parseFloat(timeStr.substring(0, timeStr.indexOf(" "))));
                }
            }
        }
        return Long.MAX_VALUE;
    }

    /**
     * Reads downloadUrl to its end, or until checking turns false, and returns bits per second
     * over the elapsed wall time. Any IOException, including a failed connect, yields 0. Example:
     * 2,500,000 bytes in 2,000 ms give 2,500,000 * 8 / 2.0 = 10,000,000, which equals the default
     * badBandwidth and grades as level 1.
     */
    private long measureBandwidth() {
        long startTime = System.currentTimeMillis();
        long totalBytes = 0;

        try (InputStream in = new URL(downloadUrl).openStream()) {
            byte[] buffer = new byte[1024];
            int bytesRead;

            while ((bytesRead = in.read(buffer)) != -1) {
                totalBytes += bytesRead;
                if (!checking) {
                    break;
                }
            }
        } catch (IOException e) {
            return 0; // 若出现异常则视为无带宽
        }

        long elapsedTimeMillis = System.currentTimeMillis() - startTime;
        double elapsedTimeSeconds = elapsedTimeMillis / 1000.0;
        return (long) ((totalBytes * 8) / elapsedTimeSeconds);
    }

    /**
     * Keeps the highest level any metric reaches, then forces level 3 when isNetworkAvailable is
     * false. That happens only when lossRate is 100 and bandwidth is 0. Example with defaults:
     * loss 0, latency 120 and bandwidth 8,000,000 give level 1 from bandwidth alone.
     */
    private void evaluate(NetworkStatus status) {
        int level = 0;

        if (status.lossRate >= worstLossRate) {
            level = Math.max(level, 2);
        } else if (status.lossRate >= badLossRate) {
            level = Math.max(level, 1);
        }

        if (status.latency >= badLatency) {
            level = Math.max(level, 1);
        }

        if (status.bandwidth <= badBandwidth) {
            level = Math.max(level, 1);
        }

        if (!status.isNetworkAvailable) {
            level = 3;
        }

        report(status, level);

        // Stopping before startNext clears checking, so the next step runs with this one already
        // idle.
        stop();

        startNext();
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing checking here also ends an in-flight download loop at its next read.
        checking = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Interrupts the running probes. A runChecks blocked in get then takes its catch path and
        // calls startNext.
        executor.shutdownNow();
    }

    /**
     * Level 0 adds no item and leaves category.level at 0. The max keeps the shared overall level
     * from being lowered by this step.
     */
    private void report(NetworkStatus status, int level) {

        if (level > 0) {
            category.level = level;

            DeviceStatShowOverall.DeviceStatShowItem item = new DeviceStatShowOverall.DeviceStatShowItem();
            item.category = "network";
            item.type = "networkQuality";
            item.level = level;
            item.value = JSON.toJSONString(status);

            if (level == 3) {
                item.issue = "当前设备未连接网络";
                item.suggestion = "请检查你的网络设置并尝试重新连接";
            } else if (level == 2) {
                item.issue = "当前网络不佳";
                item.suggestion = "建议尝试切换网络";
            } else {
                item.issue = "当前网络波动";
                item.suggestion = "建议尝试切换网络";
            }
            category.items.add(item);
        }

        state.overall.level = Math.max(state.overall.level, category.level);
    }

    /**
     * Passed to JSON.toJSONString to form the reported item's value.
     */
    private static class NetworkStatus implements Serializable {
        public double lossRate;  // 丢包率
        public long latency;     // 延迟
        public long bandwidth;   // 带宽
        public boolean isNetworkAvailable;  // 网络是否可用（是否连接设备）
    }
}
