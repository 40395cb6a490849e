/*
 * Accumulates thermal, charging, page lifecycle and process CPU-load events between collections,
 * and on each collection turns them into a PowerThermalSnapshot. onTrack updates the flags and
 * appends page and charge nodes to the current window's deques. createSnapshot swaps in the new
 * parameters and CPU readings, hands the old deques to the snapshot, then calls resetState to open
 * a new window seeded with the still-resumed pages and the current charge state. The first
 * collection only primes this state and returns an empty snapshot.
 */
package com.taobao.metrickit.honor.collector.powerthermal;

import static android.os.SystemClock.uptimeMillis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hihonor.mcs.system.diagnosis.manager.d;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;
import com.taobao.metrickit.core.SdkLog;
import com.taobao.metrickit.util.BoundedDeque;
import com.taobao.monitor.performance.cpu.CpuStat;
import com.taobao.monitor.performance.cpu.CpuStatReader;
import com.taobao.monitor.performance.cpu.SystemCpuReader;
import com.taobao.monitor.performance.util.ValueUtils;
import com.taobao.tao.log.TLog;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.LinkedList;
import java.util.Map;

public class TemperatureChangeCollector extends SdkLog {
    /**
     * Per-window histories, capped at 100 page nodes and 30 charge nodes; both are replaced on
     * every reset.
     */
    private BoundedDeque<PageNode> pageNodes = new BoundedDeque<>(100);
    private BoundedDeque<ChargeNode> chargeNodes = new BoundedDeque<>(30);

    /**
     * Parameters of the previous collection; null until the first createSnapshot call.
     */
    private Map<String, ?> lastParams;
    private CpuStat cpuStat;
    private long[] cpuTimes;

    /**
     * Written only on the first collection, so every later snapshot carries that first status.
     */
    private String status;
    private boolean thermalActive;
    private boolean charging;
    private long resumeTime;

    protected final CpuStatReader cpuMonitor;
    private final Application application;

    /**
     * Pages currently resumed; set on resume, cleared on pause, and copied into each new window by
     * resetState.
     */
    private PageNode activityNode;
    private PageNode fragmentNode;

    public TemperatureChangeCollector(final Application application) {
        super();
        cpuMonitor = new CpuStatReader(application.getPackageName());
        this.application = application;
    }

    @Override
    @NonNull
    public int[] getTrackerIds() {
        // Each id selects a branch in onTrack: 92/93 thermal on/off, 90/91 charger
        // connect/disconnect, 81 CPU load sample, 4 page lifecycle.
        return new int[] {92, 93, 90, 91, 81, 4};
    }

    @Override
    public void onTrack(int id, @NonNull Map params) {
        switch (id) {
            case 92:
                this.thermalActive = true;
                break;
            case 93:
                this.thermalActive = false;
                break;
            case 90:
                chargeNodes.addLast(new ChargeNode("connect", uptimeMillis()));
                this.charging = true;
                break;
            case 91:
                chargeNodes.addLast(new ChargeNode("disconnect", uptimeMillis()));
                this.charging = false;
                break;
            case 81:
                // A load sample goes to the newest page node and is dropped when this window has
                // none yet.
                PageNode pageNode = pageNodes.peekLast();
                if (pageNode == null) {
                    return;
                }
                // A missing or unconvertible rate is recorded as 0.0.
                float processLoad = ValueUtils.asFloat(params.get("processLoadRate"), 0.0f);
                pageNode.processCpuLoad.addLast(processLoad);
                break;
            case 4:
                // The default 101 matches no case below, so an event without a stage is ignored.
                int stage = ValueUtils.asInt(params.get("lifecycleStage"), 101);
                Object page;
                Activity activity;
                switch (stage) {
                    case 103:
                        activity = null;
                        page = params.get("page");
                        // A non-Activity page gives an empty name, and getSchemaUrl(null) returns
                        // "".
                        if (page instanceof Activity) {
                            activity = (Activity) page;
                        }
                        activityNode = new PageNode(activity != null ? activity.getClass().getName() : "",
                                getSchemaUrl(activity), uptimeMillis(), "onActivityResumed");
                        pageNodes.addLast(activityNode);
                        resumeTime = uptimeMillis();
                        break;
                    case 104:
                        page = params.get("page");
                        pageNodes.addLast(new PageNode(page != null ? page.getClass().getName() : "", null,
                                uptimeMillis(), "onActivityPaused"));
                        // The pause gets its own node, and clearing activityNode stops resetState
                        // from carrying the page into the next window.
                        activityNode = null;
                        resumeTime = 0L;
                        break;
                    case 208:
                        page = params.get("page");
                        // Fragment nodes never carry a schema URL.
                        fragmentNode = new PageNode(page != null ? page.getClass().getName() : "", null, uptimeMillis(),
                                "onFragmentResumed");
                        pageNodes.addLast(fragmentNode);
                        resumeTime = uptimeMillis();
                        break;
                    case 209:
                        page = params.get("page");
                        pageNodes.addLast(new PageNode(page != null ? page.getClass().getName() : "", null,
                                uptimeMillis(), "onFragmentPaused"));
                        fragmentNode = null;
                        resumeTime = 0L;
                }
        }
    }

    @Override
    @NonNull
    public Object collect(final int id, @NonNull final Map params) {
        return createSnapshot(id, params);
    }

    @NonNull
    public PowerThermalSnapshot createSnapshot(final int id, @NonNull final Map<String, ?> params) {
        // Swapped before anything else so the next call sees these params as the previous ones.
        final Map<String, ?> previousParams = this.lastParams;
        this.lastParams = params;

        final CpuStat preCpuStat = this.cpuStat;
        // CPU readings are refreshed on every call, including the first, so the second snapshot
        // already has a baseline.
        final CpuStat curCpuStat = this.cpuStat = cpuMonitor.read();
        final long[] preCpuTimes = this.cpuTimes;
        final long[] curCpuTimes = this.cpuTimes = SystemCpuReader.readCpuTimes();

        // First call: events tracked before it are discarded and the status is remembered.
        if (previousParams == null) {
            resetState();
            this.status = ValueUtils.asString(params.get("status"), null);
            return new PowerThermalSnapshot();
        }

        // The deques are captured before resetState replaces them; reversing this would hand the
        // snapshot the new, nearly empty window.
        final BoundedDeque<PageNode> pageNodes = this.pageNodes;
        final BoundedDeque<ChargeNode> chargeNodes = this.chargeNodes;
        resetState();
        return new PowerThermalSnapshot(previousParams, params, status, thermalActive, charging, resumeTime, pageNodes,
            chargeNodes, preCpuStat, curCpuStat, preCpuTimes, curCpuTimes, queryPowerUsage(previousParams, params));
    }

    // for android api level 26
    @SuppressLint("NewApi")
    private PowerUsageStats queryPowerUsage(@Nullable Map<String, ?> last, @NonNull Map<String, ?> current) {
        if (last == null) {
            return null;
        }
        // VERSION前置判空
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // The window length comes from the two "time" values, read as milliseconds; e.g. 1000 and
        // 61000 give a query from 60000 ms before now until now.
        final long lastTime = ValueUtils.asLong(last.get("time"), -1L);
        final long currentTime = ValueUtils.asLong(current.get("time"), -1L);
        if (lastTime == -1 || currentTime == -1) {
            return null;
        }
        LocalDateTime beginTime = LocalDateTime.now()
            .minus(currentTime - lastTime, ChronoUnit.MILLIS);
        // orElse(null) turns an empty query result into null, as with the earlier guards.
        return (PowerUsageStats) d.a(application)
            .a(beginTime, LocalDateTime.now())
            .orElse(null);
    }

    /**
     * Opens a new window; copies of still-resumed pages keep their original time and lifecycle but
     * start with an empty load list, so new samples do not change nodes the previous snapshot
     * holds.
     */
    private void resetState() {
        this.pageNodes = new BoundedDeque<>(100);
        this.chargeNodes = new BoundedDeque<>(30);
        if (activityNode != null) {
            pageNodes.addLast(activityNode = new PageNode(activityNode.pageName, activityNode.schemaUrl,
                    activityNode.time, activityNode.lifecycle));
        }
        if (fragmentNode != null) {
            pageNodes.addLast(fragmentNode = new PageNode(fragmentNode.pageName, fragmentNode.schemaUrl,
                    fragmentNode.time, fragmentNode.lifecycle));
        }
        // Each window starts with the current charge state, timestamped now.
        chargeNodes.addLast(new ChargeNode(charging ? "connect" : "disconnect", uptimeMillis()));
    }

    /**
     * Prefers the intent's data URI, then the "oriUrl" extra, else ""; any exception is logged and
     * also yields "".
     */
    private static String getSchemaUrl(Activity activity) {
        try {
            Intent intent;
            if (activity != null && (intent = activity.getIntent()) != null) {
                String data = intent.getDataString();
                if (!TextUtils.isEmpty(data)) {
                    return data;
                }
                data = intent.getStringExtra("oriUrl");
                if (!TextUtils.isEmpty(data)) {
                    return data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TLog.loge("MetricKit.TemperatureChangeCollector", "TemperatureChangeCollector.getSchemaUrl", e);
        }
        return "";
    }

    @Keep
    static protected class PageNode {
        String pageName;
        String schemaUrl;
        /**
         * Load samples from tracker 81 received while this node was the newest page.
         */
        LinkedList<Float> processCpuLoad;
        /**
         * Uptime milliseconds of the lifecycle event, kept when the node is copied into a new
         * window.
         */
        long time;
        String lifecycle;

        PageNode(String pageName, String schemaUrl, long startStamp, String lifecycle) {
            this.pageName = pageName;
            this.schemaUrl = schemaUrl;
            this.time = startStamp;
            this.lifecycle = lifecycle;
            this.processCpuLoad = new LinkedList<>();
        }
    }

    @Keep
    static protected class ChargeNode {
        String status;
        long time;

        ChargeNode(String status, long stamp) {
            this.status = status;
            this.time = stamp;
        }
    }
}
