/*
 * Holds process-wide settings as public static fields that any code may read or reassign without
 * locking, together with two constant key names.
 */
package com.taobao.monitor.adapter.common;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

public class TBAPMConstants {

    public static final String KEY_NEED_DATAHUB = "needDatahub";
    public static final String KEY_NEED_TBSPEED = "needApmSpeed";

    public static boolean needDatahub = true;
    public static boolean needOrange = true;
    public static boolean needTBExecutor = true;

    /**
     * Unlike most of the need flags, open and init start false.
     */
    public static boolean open = false;

    public static boolean init = false;
    public static int envIndex = 0;
    public static boolean needUpdateData = true;
    public static boolean needUpdatePageData = true;

    public static boolean needUpdateDataByUT = true;
    public static boolean enableAddBlackPageDM = false;

    public static boolean needWindVane = true;

    /**
     * Page visibility defaults to the CANVAS algorithm.
     */
    public static PageVisibleAlgorithm defaultPageVisibleAlgorithm = PageVisibleAlgorithm.CANVAS;

    public static boolean needLaunchVisibleCalculateChange = true;

    /**
     * Starts as an empty string rather than null.
     */
    public static String sRealtimeTraceId = "";

    //实时链路tracerid的来源标志
    public static String sRealtimeTraceIdSource = "";


}
