package com.taobao.android;

import java.util.List;

/** A measure of the monitor; its bounds split the values into the buckets of AliMonitorMeasureValue. */
public class AliMonitorMeasure {
    private final List<Double> bounds;

    public AliMonitorMeasure(List<Double> bounds) {
        this.bounds = bounds;
    }

    public List<Double> getBounds() {
        return bounds;
    }
}
