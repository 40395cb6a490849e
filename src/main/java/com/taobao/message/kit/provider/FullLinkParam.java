/*
 * Describes one step of a full-link trace. It holds required identifiers for business type, trace,
 * sub-trace, step, parent step, result code and direction. It also holds optional user, server,
 * device, app and SDK details and two extension maps. Instances come only from the nested Builder,
 * because the constructor is private. The builder takes every required field at once, offers
 * chained setters for the optional values and two flags, and stamps the time in build(). The flags
 * default to persisting the record and skipping local monitoring.
 */
package com.taobao.message.kit.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public class FullLinkParam {
    /**
     * full link business ID
     */
    @NonNull public Integer typeId;
    /**
     * userId
     */
    @Nullable public String userId;
    /**
     * traceId
     */
    @NonNull public String traceId;
    /**
     * traceType
     */
    @NonNull public String traceType;
    /**
     * subTraceType
     */
    @NonNull public String subTraceType;
    /**
     * stepId
     */
    @NonNull public String stepId;
    /**
     * parentStepId
     */
    @NonNull public String parentStepId;
    /**
     * code
     */
    @NonNull public String code;
    /**
     * serverId
     */
    @Nullable public String serverId;
    /**
     * deviceId
     */
    @Nullable public String deviceId;
    /**
     * appKey
     */
    @Nullable public String appKey;
    /**
     * appVersion
     */
    @Nullable public String appVersion;
    /**
     * sdkVersion
     */
    @Nullable public String sdkVersion;
    /**
     * event direction of action
     */
    @NonNull public Integer direction;
    /**
     * ext
     */
    @Nullable public Map<String, String> ext;
    /**
     * tile_ext
     */
    @Nullable public Map<String, Object> tileExt;
    /**
     * timeStamp
     */
    @NonNull public long timeStamp;
    /**
     * 是否需要本地监控
     */
    @NonNull public boolean needLocalMonitor;
    /**
     * 是否需要本地持久化
     */
    @NonNull public boolean needPersistence;

    /**
     * Private so that every instance goes through Builder, which sets all the required fields.
     */
    private FullLinkParam() {
    }

    @Override
    public String toString() {
        // Leaves out timeStamp and both flags, so two records that differ only in those print the
        // same.
        return "FullLinkParam{" +
                "typeId=" + typeId +
                ", userId='" + userId + '\'' +
                ", traceId='" + traceId + '\'' +
                ", traceType='" + traceType + '\'' +
                ", subTraceType='" + subTraceType + '\'' +
                ", stepId='" + stepId + '\'' +
                ", parentStepId='" + parentStepId + '\'' +
                ", code='" + code + '\'' +
                ", direction=" + direction +
                ", serverId='" + serverId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", ext=" + ext +
                ", tileExt=" + tileExt +
                '}';
    }

    public static class Builder {
        private FullLinkParam fullLinkParam;

        /**
         * The non-null annotations are not checked here, so a null Integer for typeId or direction
         * is stored as it is.
         */
        public Builder(@NonNull Integer typeId, @NonNull String traceId, @NonNull String traceType, @NonNull String subTraceType, @NonNull String stepId, @NonNull String parentStepId, @NonNull String code, @NonNull Integer direction) {
            fullLinkParam = new FullLinkParam();
            fullLinkParam.typeId = typeId;
            fullLinkParam.traceId = traceId;
            fullLinkParam.traceType = traceType;
            fullLinkParam.subTraceType = subTraceType;
            fullLinkParam.stepId = stepId;
            fullLinkParam.parentStepId = parentStepId;
            fullLinkParam.code = code;
            fullLinkParam.direction = direction;
            // By default the record is persisted and not locally monitored. Override this with
            // needPersistence() and needLocalMonitor() before calling build().
            fullLinkParam.needPersistence = true;
            fullLinkParam.needLocalMonitor = false;
        }

        public Builder userId(String userId) {
            fullLinkParam.userId = userId;
            return this;
        }

        public Builder serverId(String serverId) {
            fullLinkParam.serverId = serverId;
            return this;
        }

        public Builder deviceId(String deviceId) {
            fullLinkParam.deviceId = deviceId;
            return this;
        }

        public Builder needPersistence(boolean needPersistence) {
            fullLinkParam.needPersistence = needPersistence;
            return this;
        }

        public Builder needLocalMonitor(boolean needLocalMonitor) {
            fullLinkParam.needLocalMonitor = needLocalMonitor;
            return this;
        }

        public Builder appKey(String appKey) {
            fullLinkParam.appKey = appKey;
            return this;
        }

        public Builder appVersion(String appVersion) {
            fullLinkParam.appVersion = appVersion;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            fullLinkParam.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Stores the caller's map reference directly, so any later change the caller makes shows
         * up in the built record.
         */
        public Builder ext(Map<String, String> ext) {
            fullLinkParam.ext = ext;
            return this;
        }

        public Builder tileExt(Map<String, Object> tileExt) {
            fullLinkParam.tileExt = tileExt;
            return this;
        }

        /**
         * The time comes from the device clock when build() runs. build() returns the builder's
         * single instance every time, so calling it twice restamps the object that was already
         * handed out.
         */
        public FullLinkParam build() {
            fullLinkParam.timeStamp = System.currentTimeMillis();
            return fullLinkParam;
        }
    }
}
