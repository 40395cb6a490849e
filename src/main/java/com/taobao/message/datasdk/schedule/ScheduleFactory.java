/*
 * Hands out four named schedulers, each created on its first request and returned again on later
 * calls.
 */
package com.taobao.message.datasdk.schedule;

import com.taobao.message.kit.core.Scheduler;

public class ScheduleFactory {

    private static DataSdkSchedule sdkDefaultEventSchedule;
    private static DataSdkSchedule sdkHighEventSchedule;
    private static DataSdkSchedule sdkCalculatorSchedule;
    private static DataSdkSchedule sdkCommonSchedule;



    public static Scheduler getSdkCalculatorExecutor() {
        if(sdkCalculatorSchedule == null) {
            // A core and maximum size of one keeps this pool to a single thread, as for the two
            // event pools below.
            sdkCalculatorSchedule = new DataSdkSchedule("dataSdk-cal", 1, 1);
        }
        return sdkCalculatorSchedule;
    }

    public static Scheduler getSdkHighEventExecutor() {
        if(sdkHighEventSchedule == null) {
            sdkHighEventSchedule = new DataSdkSchedule("dataSdk-event-high", 1, 1);
        }
        return sdkHighEventSchedule;
    }

    public static Scheduler getSdkDefaultEventExecutor() {
        if(sdkDefaultEventSchedule == null) {
            sdkDefaultEventSchedule = new DataSdkSchedule("dataSdk-event-default", 1, 1);
        }
        return sdkDefaultEventSchedule;
    }

    public static Scheduler getDataSdkCommonExecutor() {
        if(sdkCommonSchedule == null) {
            // The common pool is the only one with several threads: three core, up to eight.
            sdkCommonSchedule = new DataSdkSchedule("dataSdk-common", 3, 8);
        }
        return sdkCommonSchedule;
    }
}
