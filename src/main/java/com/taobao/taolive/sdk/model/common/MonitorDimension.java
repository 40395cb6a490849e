package com.taobao.taolive.sdk.model.common;

/**
 * A dimension of a monitor point: its name and constant value.
 */
public class MonitorDimension {
    public String name;
    public String value;
}
