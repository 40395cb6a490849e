/*
 * String keys shared with MtopConnectionImpl for MsgMonitor reporting: the module tag, the
 * request-rate and request-cost monitor points, the API name and version dimensions, and the
 * time-cost measure.
 */
package com.taobao.message.launcher.connect;

public class MtopMonitorConstants {
    public static final String APP_MONITOR_TAG = "im";
    public static final String MTOP_MONITOR_POINT_MTOP_REQUEST_RATE = "mtop_request_rate";
    public static final String MTOP_MONITOR_POINT_MTOP_REQUEST_COST = "mtop_request_cost";
    public static final String MTOP_DIMENSION_API_NAME = "apiName";
    public static final String MTOP_DIMENSION_API_VERSION = "apiVersion";
    public static final String MTOP_MEASURE_TIME_COST = "timeCost";
    public static final String MTOP_MEASURE_SIZE = "size";
}
