package com.taobao.message.kit.provider.linkmonitor.moudle;

import java.util.HashMap;
import java.util.Map;

/**
 * An error on a monitored link: its code and message, the point where it happened, the channel
 * type and extra values.
 */
public class MonitorErrorInfo {
    private final String errorCode;
    private final String errorInfo;
    private final String pointName;
    private final String channelType;
    private final Map<String, Object> extMap;

    public MonitorErrorInfo(String errorCode, String errorInfo, String pointName, String channelType, Map<String, Object> extMap) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.pointName = pointName;
        this.channelType = channelType;
        this.extMap = extMap;
    }

    /**
     * The form most callers use: errorData (the failing request's data, a response or an
     * exception) goes into the extra values under "errorData" when given.
     */
    public MonitorErrorInfo(String errorCode, String errorInfo, Object errorData, String pointName, String channelType, Map<String, Object> extMap) {
        this(errorCode, errorInfo, pointName, channelType, withErrorData(extMap, errorData));
    }

    private static Map<String, Object> withErrorData(Map<String, Object> extMap, Object errorData) {
        if (errorData == null) {
            return extMap;
        }
        Map<String, Object> map = extMap == null ? new HashMap<String, Object>() : new HashMap<>(extMap);
        map.put("errorData", errorData);
        return map;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getPointName() {
        return pointName;
    }

    public String getChannelType() {
        return channelType;
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    @Override
    public String toString() {
        return "MonitorErrorInfo{errorCode='" + errorCode + "', errorInfo='" + errorInfo + "', pointName='" + pointName
                + "', channelType='" + channelType + "', extMap=" + extMap + "}";
    }
}
