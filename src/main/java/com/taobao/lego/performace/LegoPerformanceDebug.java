/*
 * Static switches and the report interval that tune performance recording; any caller can change
 * them.
 */
package com.taobao.lego.performace;

public class LegoPerformanceDebug {

    public static boolean sRecordEachSurfaceRenderCost = false;

    public static boolean sMergeSurfaceGLFinish = false;

    /**
     * Report interval of performance
     */
    public static int sReportPerformanceInterval = 10;
}
