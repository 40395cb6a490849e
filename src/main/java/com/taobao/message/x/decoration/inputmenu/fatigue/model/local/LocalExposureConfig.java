/*
 * Serializable holder of four exposure items, one per time span: day, week, month and minute.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue.model.local;

import java.io.Serializable;

public class LocalExposureConfig implements Serializable {
    private LocalExposureItem day;
    private LocalExposureItem week;
    private LocalExposureItem month;
    private LocalExposureItem minute;

    /**
     * Leaves all four items null, so each getter returns null until it is set.
     */
    public LocalExposureConfig() {
    }

    /**
     * Arguments run day, week, month, minute, which is not in order of span length, and a swapped
     * argument still compiles.
     */
    public LocalExposureConfig(LocalExposureItem day, LocalExposureItem week, LocalExposureItem month, LocalExposureItem minute) {
        this.day = day;
        this.week = week;
        this.month = month;
        this.minute = minute;
    }

    public LocalExposureItem getDay() {
        return day;
    }

    public void setDay(LocalExposureItem day) {
        this.day = day;
    }

    public LocalExposureItem getWeek() {
        return week;
    }

    public void setWeek(LocalExposureItem week) {
        this.week = week;
    }

    public LocalExposureItem getMonth() {
        return month;
    }

    public void setMonth(LocalExposureItem month) {
        this.month = month;
    }

    public LocalExposureItem getMinute() {
        return minute;
    }

    /**
     * Assigns directly; passing null clears the minute item.
     */
    public void setMinute(LocalExposureItem minute) {
        this.minute = minute;
    }

}
