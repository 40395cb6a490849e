package com.taobao.taolive.sdk.model.common;

/**
 * A measure of a monitor point: its name, constant value and bounds.
 */
public class MonitorMeasure {
    public String name;
    public Double value;
    public Double min;
    public Double max;
}
