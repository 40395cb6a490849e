/*
 * Mutable per-conversation settings for association input: target ID, enabled flag, request
 * interval, last request time and an extra string. The accessors only store and return values;
 * nothing here compares the interval with the last request time.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

/**
 * 联想输入配置
 */
public class MPAssociationInputConfig {
    /**
     * 目标会话ID
     */
    private String targetId;
    /**
     * 是否启用
     */
    private boolean isEnable;
    /**
     * 请求间隔时间
     */
    private int requestInterval;
    /**
     * 最后一次请求的时间
     */
    private long lastRequestTime;
    /**
     * 扩展配置
     */
    private String extra = "";
    /**
     * 数据源
     */
    private String identifierType;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    /**
     * Returns an empty string rather than null unless setExtra has been given null, since extra
     * starts as "".
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
