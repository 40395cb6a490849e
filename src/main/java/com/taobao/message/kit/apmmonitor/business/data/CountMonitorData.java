/*
 * One count sample for a monitor point, holding the point name, a dimension and its value, plus
 * two timestamps taken when the sample is built. The thread classes create it and pass it to
 * CountCollector, and setters let any field be replaced afterward.
 */
package com.taobao.message.kit.apmmonitor.business.data;

import android.os.SystemClock;
import android.support.annotation.NonNull;

public class CountMonitorData {
    private String monitorPoint;
    private String dimen;//维度
    private String dataName;//维度值
    private long realtimeMillis;
    private long currentTimeMills;
    /**
     * Not set by the filled constructor, so it stays 0 unless setCurrCount is called.
     */
    private long currCount;

    public CountMonitorData(){

    }
    public CountMonitorData(@NonNull String monitorPoint, @NonNull String dimen,@NonNull String dataName){
        this.monitorPoint = monitorPoint;
        // Only the constructor trims the dimension, and a null dimen throws NullPointerException
        // here; setDimen stores its argument unchanged.
        this.dimen = dimen.trim();
        this.dataName = dataName;
        // elapsedRealtime counts from boot and ignores wall-clock changes, so it suits durations;
        // currentTimeMillis records the wall-clock time of the sample.
        this.realtimeMillis = SystemClock.elapsedRealtime();
        this.currentTimeMills = System.currentTimeMillis();
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

    public void setMonitorPoint(String monitorPoint) {
        this.monitorPoint = monitorPoint;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDimen() {
        return dimen;
    }

    public void setDimen(String dimen) {
        this.dimen = dimen;
    }

    public long getRealtimeMillis() {
        return realtimeMillis;
    }

    public void setRealtimeMillis(long realtimeMillis) {
        this.realtimeMillis = realtimeMillis;
    }

    public long getCurrentTimeMills() {
        return currentTimeMills;
    }

    public void setCurrentTimeMills(long currentTimeMills) {
        this.currentTimeMills = currentTimeMills;
    }

    public long getCurrCount() {
        return currCount;
    }

    public void setCurrCount(long currCount) {
        this.currCount = currCount;
    }
}
