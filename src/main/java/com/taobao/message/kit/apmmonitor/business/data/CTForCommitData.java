package com.taobao.message.kit.apmmonitor.business.data;

/**
 * A key's new highest count in one minute, with the time of its latest record, as reported by
 * the CT chain.
 */
public class CTForCommitData {
    private String dimen;
    private long minuteMaxCount;
    private long minuteMaxCountTimeMills;

    public String getDimen() {
        return dimen;
    }

    public void setDimen(String dimen) {
        this.dimen = dimen;
    }

    public long getMinuteMaxCount() {
        return minuteMaxCount;
    }

    public void setMinuteMaxCount(long minuteMaxCount) {
        this.minuteMaxCount = minuteMaxCount;
    }

    public long getMinuteMaxCountTimeMills() {
        return minuteMaxCountTimeMills;
    }

    public void setMinuteMaxCountTimeMills(long minuteMaxCountTimeMills) {
        this.minuteMaxCountTimeMills = minuteMaxCountTimeMills;
    }
}
