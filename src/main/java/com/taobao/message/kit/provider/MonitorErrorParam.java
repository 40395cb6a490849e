package com.taobao.message.kit.provider;

import com.taobao.message.kit.util.TimeStamp;

import java.util.Map;

/**
 * One error report: where it happened (module and point), its code and message, and optional
 * trace id, user and extra fields. Built with {@link Builder}.
 */
public class MonitorErrorParam {
    public String module;
    public String point;
    public String errorCode;
    public String errorMsg;
    public String traceId;
    public String userId;
    public Map<String, Object> extInfo;
    public long timeStamp;

    public static class Builder {
        private final MonitorErrorParam param = new MonitorErrorParam();

        public Builder(String module, String point, String errorCode, String errorMsg) {
            param.module = module;
            param.point = point;
            param.errorCode = errorCode;
            param.errorMsg = errorMsg;
        }

        @SuppressWarnings("unchecked")
        public Builder extInfo(Map<String, ?> extInfo) {
            param.extInfo = (Map<String, Object>) extInfo;
            return this;
        }

        public Builder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public MonitorErrorParam build() {
            param.timeStamp = TimeStamp.getCurrentTimeStamp();
            return param;
        }
    }
}
