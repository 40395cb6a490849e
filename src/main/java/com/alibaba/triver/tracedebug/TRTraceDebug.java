package com.alibaba.triver.tracedebug;

import java.util.ArrayList;

/**
 * What the container hands to the trace debugger beside its own points: the startup time, custom
 * timings and audit results of a mini program.
 */
public interface TRTraceDebug {

    void receiveStartUpTime(long startupTime, long baseTime);

    void receiveCustomData(String tag, long currentTime, String data);

    void receiveCustomData(String appId, long startTime, long endTime, String extra);

    void receiveAuditData(String title, String desc, String appId);

    void receiveAuditData(String title, String desc, String suggestion, ArrayList<String> titles, ArrayList<ArrayList<String>> data);
}
