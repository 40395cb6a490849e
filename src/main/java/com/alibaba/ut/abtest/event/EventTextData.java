/*
 * Read-only pair of a text payload and the monitor point name that listeners append to their
 * "push_" counters.
 */
package com.alibaba.ut.abtest.event;

public class EventTextData {

    private String monitorPoint;
    private String text;

    public String getText() {
        return text;
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

}
