/*
 * Measures the wall-clock time between onAppApplicationStart and onAppMainActivityOnCreateFinish
 * and passes it to UT.utCustom once. Calls must come in that order: the first stores the start
 * mark in the singleton, and the second reads the mark, sends the elapsed time and then clears it.
 */
package com.taobao.live4anchor.performance;

import com.taobao.pelrerix_opensdk.util.UT;

import java.util.HashMap;
import java.util.Map;

public class TaoLivePerformance {

    /**
     * app启动开始的时间戳，未记录时为-1
     */
    private long mAppStartUpTimestamp = -1;


    private TaoLivePerformance(){

    }

    /**
     * Holder idiom: the JVM initializes SingleHolder on the first call here, so the one instance
     * is created lazily without explicit locking.
     */
    public static TaoLivePerformance getInstance(){
        return SingleHolder.INSTANCE;
    }

    /**
     * 记录app启动开始的时间
     */
    public void onAppApplicationStart() {
        mAppStartUpTimestamp = System.currentTimeMillis();
    }

    /**
     * MainActivity创建完成时上报启动耗时
     */
    public void onAppMainActivityOnCreateFinish() {
        // A value of -1 means no mark is set, so a repeated call, or a call with no earlier start,
        // sends nothing.
        if (mAppStartUpTimestamp > 0) {
            // Elapsed milliseconds, e.g. a mark of 1000 and a current time of 3500 give 2500, put
            // in the map as the string "2500".
            long startTime = System.currentTimeMillis() - mAppStartUpTimestamp;
            Map<String, String> propertyMap = new HashMap<String, String>();
            propertyMap.put("startTime", startTime + "");

            UT.utCustom("Page_Anchor_Performance",
                    2101,
                    "AppStart",
                    "",
                    "",
                    propertyMap);
            // Clearing the mark means later creations of the activity are not measured against the
            // same start.
            mAppStartUpTimestamp = -1;
        }
    }

    private static class SingleHolder {
        private static final TaoLivePerformance INSTANCE = new TaoLivePerformance();
    }
}
