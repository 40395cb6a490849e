package com.taobao.message.kit.provider;

import com.taobao.message.kit.util.TimeStamp;

import java.util.Map;

/**
 * One error report: module and point name where it happened, its code and message, the user and
 * trace it belongs to and extra key/values. Built with {@link Builder}; the time is taken then.
 */
public class MonitorErrorParam {
    public String module;
    public String point;
    public String errorCode;
    public String errorMsg;
    public String userId;
    public String traceId;
    public Map<String, Object> extInfo;
    public long timeStamp;

    @Override
    public String toString() {
        return "MonitorErrorParam{module=" + module + ", point=" + point + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ", userId=" + userId + ", traceId=" + traceId
                + ", extInfo=" + extInfo + ", timeStamp=" + timeStamp + "}";
    }

    public static class Builder {
        private final MonitorErrorParam param = new MonitorErrorParam();

        public Builder(String module, String point, String errorCode, String errorMsg) {
            param.module = module;
            param.point = point;
            param.errorCode = errorCode;
            param.errorMsg = errorMsg;
        }

        public Builder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public Builder traceId(String traceId) {
            param.traceId = traceId;
            return this;
        }

        public Builder extInfo(Map<String, Object> extInfo) {
            param.extInfo = extInfo;
            return this;
        }

        public MonitorErrorParam build() {
            param.timeStamp = TimeStamp.getCurrentTimeStamp();
            return param;
        }
    }
}
