/*
 * Holds one monitoring record: a link name, count info, error info, a map of time-related values,
 * a trace id and a state. The map is created once in the constructor and handed out directly by
 * getLinkMap, so callers fill it in place instead of setting it. Error info can be set but has no
 * getter here.
 */
package com.taobao.taobao.message.linkmonitor.module;

import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkMonitorInfo {
    /**
     * type
     */
    private String mLinkName;

    /**
     * 计数性信息，个数，百分比，长度
     */
    private CountInfo mCountInfo;

    /**
     * 报错出错信息
     */
    private MonitorErrorInfo mMonitorErrorInfo;

    /**
     * 时间性信息
     */
    private Map<String, Object> mLinkMap;

    /**
     * 唯一的身份标识
     */
    private String traceId;

    /**
     * 状态
     */
    private String state;

    /**
     * The map is never replaced after this, so every getLinkMap call returns this same instance.
     * Being a ConcurrentHashMap, it throws on null keys or values.
     */
    public LinkMonitorInfo(){
        mLinkMap = new ConcurrentHashMap<String, Object>();
    }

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
     * Returns the live map, not a copy; entries put by a caller are stored in this object.
     */
    public Map<String, Object> getLinkMap() {
        return mLinkMap;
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
        // The link map is left out of this text, so timing values never appear in logs built from
        // it.
        return "LinkMonitorInfo{" +
                "mLinkName='" + mLinkName + '\'' +
                ", mCountInfo=" + mCountInfo +
                ", mMonitorErrorInfo=" + mMonitorErrorInfo +
                ", traceId='" + traceId + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
