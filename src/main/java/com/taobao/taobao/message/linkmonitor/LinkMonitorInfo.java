/*
 * Holds the monitoring record for one named link: a count object, an error object, a trace id, a
 * final state string and a free-form extras map, each set and read through plain accessors.
 * Nothing here checks or derives values, and every field except extras stays null until its setter
 * runs. The error object can only be set, and only toString reads it back.
 */
package com.taobao.taobao.message.linkmonitor;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkMonitorInfo {
    /**
     * link名称
     */
    private String mLinkName;
    /**
     * 计数信息
     */
    private CountInfo mCountInfo;
    /**
     * 错误信息
     */
    private MonitorErrorInfo mMonitorErrorInfo;
    /**
     * 框架全链路追踪id
     */
    private String traceId;
    /**
     * 最终状态
     */
    private String state;
    /**
     * 拓展信息
     */
    private Map<String, Object> extras = new ConcurrentHashMap<>();

    public String getLinkName() {
        return mLinkName;
    }

    public void setLinkName(String linkName) {
        mLinkName = linkName;
    }

    public CountInfo getCountInfo() {
        return mCountInfo;
    }

    public void setCountInfo(CountInfo countInfo) {
        mCountInfo = countInfo;
    }

    public void setMonitorErrorInfo(MonitorErrorInfo monitorErrorInfo) {
        mMonitorErrorInfo = monitorErrorInfo;
    }

    /**
     * Returns the live map, not a copy, so callers add entries to it directly; as a
     * ConcurrentHashMap it rejects null keys and null values.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // The extras map is left out of this text.
        return "LinkMonitorInfo{" +
                "mLinkName='" + mLinkName + '\'' +
                ", mCountInfo=" + mCountInfo +
                ", mMonitorErrorInfo=" + mMonitorErrorInfo +
                ", traceId='" + traceId + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
