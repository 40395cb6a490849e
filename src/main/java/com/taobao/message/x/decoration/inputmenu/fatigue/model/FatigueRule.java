/*
 * Serializable rule bean holding a fatigue key, an enable flag, a frequency and period, and four
 * period descriptors. It only stores values and checks none of them.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue.model;

import java.io.Serializable;

public class FatigueRule implements Serializable {
    private boolean enable;
    private String fatigueKey;
    private int frequency;
    private int period;
    private FatiguePeriodBehavior periodBehavior;
    private FatiguePeriodEntity periodEntity;
    private FatiguePeriodTarget periodTarget;
    private FatiguePeriodType periodType;

    /**
     * Leaves enable false, frequency and period 0, and every reference null until the setters run.
     */
    public FatigueRule() {
    }

    /**
     * Stores each argument as given, in the order enable, key, frequency, period, behavior,
     * entity, target, type.
     */
    public FatigueRule(boolean enable, String fatigueKey, int frequency, int period, FatiguePeriodBehavior periodBehavior, FatiguePeriodEntity periodEntity, FatiguePeriodTarget periodTarget, FatiguePeriodType periodType) {
        this.enable = enable;
        this.fatigueKey = fatigueKey;
        this.frequency = frequency;
        this.period = period;
        this.periodBehavior = periodBehavior;
        this.periodEntity = periodEntity;
        this.periodTarget = periodTarget;
        this.periodType = periodType;
    }

    /**
     * Named getEnable rather than isEnable; it returns the primitive, so an unset rule reads
     * false.
     */
    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getFatigueKey() {
        return fatigueKey;
    }

    public void setFatigueKey(String fatigueKey) {
        this.fatigueKey = fatigueKey;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Accepts any int, including zero or negative values.
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public FatiguePeriodBehavior getPeriodBehavior() {
        return periodBehavior;
    }

    public void setPeriodBehavior(FatiguePeriodBehavior periodBehavior) {
        this.periodBehavior = periodBehavior;
    }

    public FatiguePeriodEntity getPeriodEntity() {
        return periodEntity;
    }

    public void setPeriodEntity(FatiguePeriodEntity periodEntity) {
        this.periodEntity = periodEntity;
    }

    public FatiguePeriodTarget getPeriodTarget() {
        return periodTarget;
    }

    public void setPeriodTarget(FatiguePeriodTarget periodTarget) {
        this.periodTarget = periodTarget;
    }

    public FatiguePeriodType getPeriodType() {
        return periodType;
    }

    /**
     * Like the other setters, assigns the reference directly and accepts null.
     */
    public void setPeriodType(FatiguePeriodType periodType) {
        this.periodType = periodType;
    }
}
