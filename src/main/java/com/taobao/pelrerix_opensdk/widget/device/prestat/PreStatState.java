/*
 * Mutable diagnosis state that the center and all stages share. It is posted with the notify event
 * and turned into JSON for the dialog. It holds the stage progress, the uptimeMillis start and end
 * of a run, and the overall result built up so far.
 */
package com.taobao.pelrerix_opensdk.widget.device.prestat;

import com.taobao.tblive_opensdk.widget.device.DeviceStatShowOverall;

import java.io.Serializable;
import java.util.List;

public class PreStatState implements Serializable {

    public static class ProgressModel implements Serializable{
        public boolean running;
        public int index;
        public List<String> contents;
    }

    public ProgressModel progress;

    public long startTime;
    public long endTime;

    public DeviceStatShowOverall overall;
}
