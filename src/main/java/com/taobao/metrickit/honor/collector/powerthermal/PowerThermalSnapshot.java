/*
 * Holds what one power/thermal collection window saw: the parameter maps of the previous and
 * current collection, thermal and charging flags, page and charge event histories, CPU readings
 * taken at both ends, and power usage over the window. The map-backed getters read the "time",
 * "status" and "status_ordinal" keys, with defaults when a key is missing. The JSON methods
 * flatten the two histories for reporting. A snapshot built with the no-arg constructor has every
 * field null, false or zero.
 */
package com.taobao.metrickit.honor.collector.powerthermal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;
import com.taobao.metrickit.util.BoundedDeque;
import com.taobao.monitor.performance.cpu.CpuStat;
import com.taobao.monitor.performance.util.ValueUtils;

import java.util.Iterator;
import java.util.Map;

public class PowerThermalSnapshot {
    /**
     * Parameter map of the earlier collection; currentParams is the map of the collection that
     * produced this snapshot.
     */
    private Map<String, ?> previousParams;
    private Map<String, ?> currentParams;

    private String status;
    private boolean thermalActive;
    private boolean charging;
    private long resumeTime;

    /**
     * These deques are the collector's finished window: the collector swaps in fresh deques right
     * after building the snapshot, so no later events are added to these.
     */
    private BoundedDeque<TemperatureChangeCollector.PageNode> pageNodes;
    private BoundedDeque<TemperatureChangeCollector.ChargeNode> chargeNodes;

    /**
     * CPU readings from the previous and current collection, for computing usage over the window.
     */
    private CpuStat prevCpuStat;
    private CpuStat currCpuStat;
    private long[] prevCpuTimes;
    private long[] currCpuTimes;

    private PowerUsageStats powerUsage;

    public PowerThermalSnapshot(@NonNull final Map<String, ?> previousParams,
                                @NonNull final Map<String, ?> currentParams,
                                @NonNull final String status,
                                final boolean thermalActive,
                                final boolean charging,
                                final long resumeTime,
                                final BoundedDeque<TemperatureChangeCollector.PageNode> pageNodes,
                                final BoundedDeque<TemperatureChangeCollector.ChargeNode> chargeNodes,
                                final CpuStat preCpuStat,
                                final CpuStat curCpuStat,
                                final long[] preCpuTimes,
                                final long[] curCpuTimes,
                                final PowerUsageStats powerUsage) {
        this.previousParams = previousParams;
        this.currentParams = currentParams;
        this.status = status;
        this.thermalActive = thermalActive;
        this.charging = charging;
        this.resumeTime = resumeTime;
        this.pageNodes = pageNodes;
        this.chargeNodes = chargeNodes;

        this.prevCpuStat = preCpuStat;
        this.currCpuStat = curCpuStat;
        this.prevCpuTimes = preCpuTimes;
        this.currCpuTimes = curCpuTimes;

        this.powerUsage = powerUsage;
    }

    /**
     * Used for the very first collection, when there is no earlier window to describe.
     */
    public PowerThermalSnapshot() {
    }

    /**
     * Compares integer ordinals, treating a missing or unconvertible value as 0; e.g. previous 1
     * and current 2 gives true, while equal ordinals give false.
     */
    public boolean isStatusIncreased() {
        if (currentParams == null || previousParams == null) {
            return false;
        }
        return ValueUtils.asInt(currentParams.get("status_ordinal"), 0)
            > ValueUtils.asInt(previousParams.get("status_ordinal"), 0);
    }

    /**
     * Returns -1 when "time" is missing or not convertible, the same sentinel the collector's
     * power query rejects.
     */
    public long getPreviousTime() {
        return ValueUtils.asLong(previousParams.get("time"), -1L);
    }

    public long getCurrentTime() {
        return ValueUtils.asLong(currentParams.get("time"), -1L);
    }

    @Nullable
    public String getPreviousStatus() {
        return ValueUtils.asString(previousParams.get("status"), null);
    }

    @Nullable
    public String getCurrentStatus() {
        return ValueUtils.asString(currentParams.get("status"), null);
    }

    public int getCurrentStatusOrdinal() {
        return ValueUtils.asInt(currentParams.get("status_ordinal"), 0);
    }

    /**
     * Unlike getCurrentStatus, which reads the current map, this returns the status string the
     * collector stored.
     */
    @NonNull
    public String getStatus() {
        return status;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isThermalActive() {
        return thermalActive;
    }

    /**
     * Entries follow deque order; the first is normally the charge state the collector seeded when
     * the window opened, followed by connect/disconnect events with uptime-millisecond times.
     */
    public String chargeNodesToJson() {
        JSONArray chargeNodes = new JSONArray();
        Iterator<TemperatureChangeCollector.ChargeNode> iterator = this.chargeNodes.iterator();
        while (iterator.hasNext()) {
            TemperatureChangeCollector.ChargeNode node = iterator.next();
            JSONObject json = new JSONObject();
            json.put("status", node.status);
            json.put("time", node.time);
            chargeNodes.add(json);
        }
        return chargeNodes.toJSONString();
    }

    /**
     * Each page's processCpuLoad becomes a nested array of the load samples recorded while it was
     * the newest page.
     */
    public String pageNodesToJson() {
        JSONArray pages = new JSONArray();
        Iterator<TemperatureChangeCollector.PageNode> iterator = this.pageNodes.iterator();
        while (iterator.hasNext()) {
            TemperatureChangeCollector.PageNode node = iterator.next();
            JSONObject json = new JSONObject();
            json.put("pageName", node.pageName);
            json.put("schemaUrl", node.schemaUrl);
            json.put("processCpuLoad", node.processCpuLoad);
            json.put("time", node.time);
            json.put("lifecycle", node.lifecycle);
            pages.add(json);
        }
        return pages.toJSONString();
    }

    /**
     * Zero when the last lifecycle event before collection was a pause.
     */
    public long getResumeTime() {
        return resumeTime;
    }

    public CpuStat getPrevCpuStat() {
        return prevCpuStat;
    }

    public CpuStat getCurrCpuStat() {
        return currCpuStat;
    }

    public long[] getPrevCpuTimes() {
        return prevCpuTimes;
    }

    public long[] getCurrCpuTimes() {
        return currCpuTimes;
    }

    public PowerUsageStats getPowerUsage() {
        return powerUsage;
    }
}
