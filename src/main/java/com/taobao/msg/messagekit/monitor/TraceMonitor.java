/*
 * Holds string error code constants for traces and a factory that creates Trace objects with a
 * given listener. A main method shows the timing output of a sample trace.
 */
package com.taobao.msg.messagekit.monitor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 链路监控
 */

public class TraceMonitor {
    public static final String UNKNOW_ERROR_CODE = "0000";
    public static final String NET_ERROR_CODE = "1000";
    public static final String BIZ_ERROR_CODE = "2000";
    public static final String RUNTIME_ERROR_CODE = "3000";
    public static final String IO_ERROR_CODE = "4000";
    private static AtomicInteger autoId = new AtomicInteger();

    public TraceMonitor() {
    }

    public static Trace create(Trace.TraceListener listener) {
        // 自增计数，生成的id未被使用
        autoId.getAndAdd(1);
        return new Trace(listener);
    }

    /**
     * Nodes 2 to 6 are recorded almost at once, then the one-second sleep means formatTime shows
     * roughly 1000 only on the [6-7] line and near 0 elsewhere.
     */
    public static void main(String[] args) {
        Trace trace = TraceMonitor.create(null);
        trace.record("2");
        trace.record("3");
        trace.record("4");
        trace.record("5");
        trace.record("6");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        trace.record("7");
        trace.record("8");
        trace.record("9");
        System.out.println(trace.formatTime());
    }
}
